// The ServicePlus library: products, banners and featured content, read from the server's JSON.
package com.alvavex.svenbenny.serviceplus.pojos;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Library {

    public static class Product {
        public long id;
        public long issueId;
        public int mibId;
        public String productId;
        public String title;
        public String description;
        public String price;
        public String currencyCode;
        public long priceMicros;
        public int type;
        public int status;
        public String coverUrl;
        public String contentUrl;
    }

    public final List<Product> products = new ArrayList<Product>();
    public final long featuredContentId;
    private final String featuredContentType;
    private final int bannerDisplayTime;
    private final List<Banner> banners = new ArrayList<Banner>();
    private final List<Long> activeSubscriptionProducts = new ArrayList<Long>();

    public Library(JSONObject json, String serviceUrl) throws Exception {
        URL base = new URL(serviceUrl);
        JSONArray items = json.getJSONArray("products");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            Product product = new Product();
            product.id = item.getLong("id");
            product.issueId = item.optLong("issue_id", -1);
            product.mibId = item.optInt("mib_id", -1);
            product.productId = item.getString("product_id");
            product.title = item.optString("title");
            product.description = item.optString("description");
            product.price = item.optString("price");
            product.currencyCode = item.optString("currency_code", null);
            product.priceMicros = item.optLong("price_micros");
            product.type = item.optInt("type");
            product.status = item.optInt("status");
            product.coverUrl = new URL(base, item.optString("cover_url")).toString();
            if (product.type == 0) {
                product.contentUrl = base + "v5/issues/" + product.issueId + "/content";
            }
            products.add(product);
        }
        JSONObject featured = json.optJSONObject("featured_content");
        featuredContentId = featured == null ? -1 : featured.getLong("product_id");
        featuredContentType = featured == null ? "" : featured.getString("type");
        bannerDisplayTime = json.optInt("banner_display_time");
        items = json.optJSONArray("banners");
        for (int i = 0; items != null && i < items.length(); i++) {
            Banner banner = new Banner();
            banner.position = i;
            banner.imageUrl = new URL(base, items.getJSONObject(i).getString("image_url")).toString();
            banners.add(banner);
        }
        items = json.optJSONArray("active_subscription_products");
        for (int i = 0; items != null && i < items.length(); i++) {
            activeSubscriptionProducts.add(items.getLong(i));
        }
    }

    public boolean hasFeaturedContent() { return featuredContentId != -1; }
    public String getFeaturedContentType() { return featuredContentType; }
    public int getBannerDisplayTime() { return bannerDisplayTime; }
    public List<Banner> getBanners() { return banners; }
    public List<Long> getActiveSubscriptionProducts() { return activeSubscriptionProducts; }
}
