package com.example.qsd.edictionary.activitys;

/**
 * The page a home banner opens; its URL comes in the "banner" extra.
 */
public class BannerActivity extends MessageDetailActivity {

    @Override
    protected String extraName() {
        // Key of the intent extra that holds the page URL.
        return "banner";
    }
}
