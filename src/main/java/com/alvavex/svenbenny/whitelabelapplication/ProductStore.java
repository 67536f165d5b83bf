/*
 * Singleton that builds the catalog from the library ServicePlusSettings holds. It keeps each
 * issue's download state in the VIEW_STATES preferences, which also hold the download keys of
 * running downloads. getInstance creates the store, registers it on the EventBus and reloads. A
 * Library event reloads too, and a view state written to the preferences updates the matching
 * product through the listener. download enqueues a DownloadManager request that
 * DownloadCompleteReceiver finishes by storing state 3. Purchase events go to BillingService and
 * come back as a ProductPurchasedEvent.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import de.greenrobot.event.EventBus;
import com.alvavex.svenbenny.applib.services.FavoritesService;
import com.alvavex.svenbenny.billing.BillingService;
import com.alvavex.svenbenny.serviceplus.ServicePlusSettings;
import com.alvavex.svenbenny.serviceplus.pojos.Library;
import com.alvavex.svenbenny.whitelabelapplication.events.ProductPurchasedEvent;
import com.alvavex.svenbenny.whitelabelapplication.events.PurchaseProductEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the catalog of products: the ServicePlus library joined with the stored view states.
 * Starts issue downloads and hands purchases to billing.
 */
public final class ProductStore implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Numeric keys are issue ids holding view states. Keys ending in "_downloadID" and "_MibId"
     * belong to running downloads.
     */
    public static final String VIEW_STATES = "AlvaVexStoreItemViewStates";
    /**
     * Created lazily in getInstance under the class lock.
     */
    private static ProductStore instance;

    public final ProductCatalog catalog = new ProductCatalog();
    /** The library the catalog was built from. */
    private Library library;

    /**
     * The store, its catalog built from the library ServicePlus holds now.
     */
    public static synchronized ProductStore getInstance() {
        // Registration happens once, on creation. From then on the instance receives Library and
        // PurchaseProductEvent events on the main thread.
        if (instance == null) {
            instance = new ProductStore();
            EventBus.getDefault().register(instance);
        }
        // Runs on every call but returns at once unless ServicePlus holds a different library
        // object.
        instance.load();
        return instance;
    }

    /**
     * A library was loaded: the catalog follows the one ServicePlus holds now.
     */
    public void onEventMainThread(Library loaded) {
        // The event's own library is not used; load reads the one ServicePlusSettings holds.
        load();
    }

    /**
     * Rebuilds the catalog when ServicePlus holds another library than the one it was built from.
     */
    private void load() {
        Library library = ServicePlusSettings.instance.library;
        // Compared by reference, so a new Library object rebuilds even with equal content. A null
        // library keeps the current catalog.
        if (library == null || library == this.library) {
            return;
        }
        this.library = library;
        Context context = WhiteLabelApplication.instance;
        SharedPreferences states = context.getSharedPreferences(VIEW_STATES, Context.MODE_PRIVATE);
        // From here on, every view state written to VIEW_STATES reaches onSharedPreferenceChanged.
        states.registerOnSharedPreferenceChangeListener(this);
        Set<String> favorites = favoriteIssues(context);
        // Products are built in a separate list, and the shared set is then swapped in one clear
        // and addAll.
        List<ProductInfo> products = new ArrayList<ProductInfo>();
        for (Library.Product item : library.products) {
            ProductInfo product = new ProductInfo(context);
            product.id = item.id;
            product.type = item.type;
            // Issues carry their issue id and subscriptions their own id as productId. So
            // findProduct(issueId, 0) finds an issue and findProduct(0, id) finds a subscription.
            product.issueId = item.type == 0 ? item.issueId : 0;
            product.productId = item.type == 1 ? item.id : 0;
            product.status = item.status;
            product.mibId = item.mibId;
            product.title = item.title;
            product.description = item.description;
            product.price = item.price;
            // The library's productId is the store SKU, not the productId field here.
            product.sku = item.productId;
            product.currencyCode = item.currencyCode;
            product.priceMicros = item.priceMicros;
            product.coverUrl = item.coverUrl;
            product.contentUrl = item.contentUrl;
            // Issue id 42 is a favourite when some bookmark ends in "42".
            product.favorite = favorites.contains(String.valueOf(product.issueId));
            // An issue downloading stays so until its download ends and stores its state.
            ProductInfo old = catalog.findProduct(product.issueId, product.productId);
            // The lookup still sees the previous products, because the set is cleared only
            // afterwards. A product downloading before the rebuild stays at 1 even if the stored
            // state is 0. Otherwise the state is the int under the issue id, 0 when absent.
            setState(product, old != null && old.downloadState == 1 ? 1 : states.getInt(String.valueOf(product.issueId), 0));
            products.add(product);
        }
        // Readers between these two calls see an empty or partial set. The copy-on-write set only
        // keeps their iteration from failing.
        catalog.products.clear();
        catalog.products.addAll(products);
        catalog.observable.notifyChanged();
    }

    /**
     * Issue ids that have a bookmark in FavoritesService: the last part of its issue_id.
     */
    private static Set<String> favoriteIssues(Context context) {
        Set<String> ids = new HashSet<String>();
        for (String issue : FavoritesService.bookmarkedIssues(context)) {
            // A bookmark ".../issues/42" gives "42". A string with no separator is kept whole,
            // because lastIndexOf returns -1 and substring starts at 0.
            ids.add(issue.substring(issue.lastIndexOf(File.separator) + 1));
        }
        return ids;
    }

    private static void setState(ProductInfo product, int state) {
        product.downloadState = state;
        // Only state 3 has a path. It is issuesDirectory followed directly by the issue id, so any
        // separator must already end issuesDirectory.
        product.mibPath = state == 3 ? ServicePlusSettings.instance.issuesDirectory + product.issueId : null;
    }

    /**
     * Stores the view state of an issue.
     */
    void setViewState(long issueId, int state) {
        // Storing rather than setting the product lets onSharedPreferenceChanged update the
        // catalog, so the stored and shown states agree.
        WhiteLabelApplication.instance.getSharedPreferences(VIEW_STATES, Context.MODE_PRIVATE).edit()
                .putInt(String.valueOf(issueId), state).apply();
    }

    /**
     * A view state was stored, by whoever stores it: the catalog shows it. Its key is the issue id.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences states, String key) {
        // Only all-digit keys are issue ids. Download keys and a null key are ignored, and "42"
        // finds issue 42.
        ProductInfo product = key != null && key.matches("\\d+") ? catalog.findProduct(Long.valueOf(key), 0) : null;
        if (product != null) {
            // The value is read again, so a removed key gives state 0 and clears mibPath.
            setState(product, states.getInt(key, 0));
            catalog.observable.notifyChanged();
        }
    }

    /** Issue products. */
    public List<ProductInfo> getProducts() {
        return ofType(0);
    }

    public List<ProductInfo> getSubscriptionProducts() {
        return ofType(1);
    }

    /**
     * Filters at call time and returns a new list each time, so callers may change it freely.
     */
    private List<ProductInfo> ofType(int type) {
        List<ProductInfo> list = new ArrayList<ProductInfo>();
        for (ProductInfo product : catalog.products) {
            if (product.type == type) {
                list.add(product);
            }
        }
        return list;
    }

    /**
     * Issues whose zip "<issueId>.zip" is in the archive folder.
     */
    public List<ProductInfo> getArchivedProducts() {
        List<ProductInfo> list = new ArrayList<ProductInfo>();
        for (ProductInfo product : getProducts()) {
            // Checks the file system once per issue on each call. Issue 42 counts when archivePath
            // holds "42.zip".
            if (new File(ServicePlusSettings.instance.archivePath, product.issueId + ".zip").exists()) {
                list.add(product);
            }
        }
        return list;
    }

    /**
     * The library's featured product, or null.
     */
    public ProductInfo getFeaturedProduct() {
        Library library = ServicePlusSettings.instance.library;
        if (library != null) {
            for (ProductInfo product : catalog.products) {
                // featuredContentId is compared with the ServicePlus id, so it may pick an issue
                // or a subscription.
                if (product.id == library.featuredContentId) {
                    return product;
                }
            }
        }
        return null;
    }

    /**
     * Downloads an issue's zip as "<issueId>.zip". The download and MIB ids are stored for
     * WhiteLabelActivity to finish the download, even after a restart.
     */
    public void download(ProductInfo product) {
        Context context = WhiteLabelApplication.instance;
        String token = ServicePlusSettings.instance.sessionToken;
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(product.contentUrl + (token != null ? "?session_token=" + token : "")));
        request.setTitle(product.title);
        // The zip lands in the app's external files directory, named by issue id, e.g. "42.zip".
        request.setDestinationInExternalFilesDir(context, null, product.issueId + ".zip");
        long downloadId = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        // Both keys are written together so DownloadCompleteReceiver can map the download id back
        // to the issue and its MIB id.
        context.getSharedPreferences(VIEW_STATES, Context.MODE_PRIVATE).edit()
                .putLong(product.issueId + "_downloadID", downloadId)
                .putInt(product.issueId + "_MibId", product.mibId).apply();
        // Set only in memory, not stored as a view state. load keeps it at 1 across rebuilds until
        // the receiver stores 3.
        product.downloadState = 1;
        catalog.observable.notifyChanged();
    }

    /**
     * Buys the product through billing and posts the answer. A paid product can be downloaded.
     */
    public void onEventMainThread(PurchaseProductEvent event) {
        // The billing product is copied from the clicked ProductInfo; its SKU becomes the billing
        // productId.
        BillingService.Product details = new BillingService.Product();
        details.productId = event.mProduct.sku;
        details.name = event.mProduct.title;
        details.currencyCode = event.mProduct.currencyCode;
        details.priceMicros = event.mProduct.priceMicros;
        ProductPurchasedEvent answer = new ProductPurchasedEvent();
        // The purchase runs synchronously on the main thread; a result of 1 means paid.
        answer.mResult = BillingService.purchase(details);
        answer.mProduct = details;
        if (answer.mResult == 1) {
            // Status 1 turns the adapter's buy button into download. It lives only in memory, so
            // the next rebuild takes the status from the library again.
            event.mProduct.status = 1;
            catalog.observable.notifyChanged();
        }
        // The answer is posted for every result, paid or not.
        EventBus.getDefault().post(answer);
    }
}
