/*
 * Mutable product record, filled by ProductStore from a ServicePlus library entry and the stored
 * view state, and read by IssueListAdapter to draw and act on an issue. It is Parcelable so it can
 * travel in bundles. The parcel constructor and writeToParcel must agree on field order and types.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One product of the store: an issue (type 0) or a subscription (type 1).
 */
public class ProductInfo implements Parcelable {

    /** ServicePlus id: the issue id for issues, the subscription id for subscriptions. */
    public long id;
    /** Issue id, 0 for subscriptions. */
    public long issueId;
    /** Subscription id, 0 for issues. */
    public long productId;
    /** 0 issue, 1 subscription. */
    public int type;
    /** 0 buy, 1 download. */
    public int status;
    /** 0 none, 1 downloading, 3 downloaded. */
    public int downloadState;
    /**
     * MIB id from the library. It is stored as "<issueId>_MibId" when a download starts and is
     * posted with the completion.
     */
    public int mibId;
    /** The issue's folder once it is downloaded. */
    public String mibPath;
    public boolean favorite;
    public String title;
    public String description;
    /** Price as shown. */
    public String price;
    /** Store product id, price and currency as billing knows them. */
    public String sku;
    public String currencyCode;
    public long priceMicros;
    public String coverUrl;
    public String contentUrl;

    /**
     * Every field starts at its Java default (0, false or null) until ProductStore sets it.
     */
    public ProductInfo(Context context) {
    }

    /**
     * Reads in exactly the order and types writeToParcel writes. A new field must be added at the
     * same position in both, or every later field is read wrong.
     */
    private ProductInfo(Parcel in) {
        id = in.readLong();
        issueId = in.readLong();
        productId = in.readLong();
        type = in.readInt();
        status = in.readInt();
        downloadState = in.readInt();
        mibId = in.readInt();
        mibPath = in.readString();
        // The boolean travels as an int, 1 for true.
        favorite = in.readInt() == 1;
        title = in.readString();
        description = in.readString();
        price = in.readString();
        sku = in.readString();
        currencyCode = in.readString();
        priceMicros = in.readLong();
        coverUrl = in.readString();
        contentUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeLong(issueId);
        out.writeLong(productId);
        out.writeInt(type);
        out.writeInt(status);
        out.writeInt(downloadState);
        out.writeInt(mibId);
        out.writeString(mibPath);
        out.writeInt(favorite ? 1 : 0);
        out.writeString(title);
        out.writeString(description);
        out.writeString(price);
        out.writeString(sku);
        out.writeString(currencyCode);
        out.writeLong(priceMicros);
        out.writeString(coverUrl);
        out.writeString(contentUrl);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays from a parcel.
     */
    public static final Creator<ProductInfo> CREATOR = new Creator<ProductInfo>() {
        @Override
        public ProductInfo createFromParcel(Parcel in) {
            return new ProductInfo(in);
        }

        @Override
        public ProductInfo[] newArray(int size) {
            return new ProductInfo[size];
        }
    };
}
