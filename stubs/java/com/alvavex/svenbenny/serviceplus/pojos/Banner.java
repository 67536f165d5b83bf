// A banner of the ServicePlus library.
package com.alvavex.svenbenny.serviceplus.pojos;

public class Banner {
    public int position;
    public String imageUrl;
}
