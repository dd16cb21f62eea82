package com.example.qsd.edictionary.activitys;

/**
 * The page the home screen's dynamic image opens; its URL comes in the "moreURL" extra.
 */
public class MoreActivity extends MessageDetailActivity {

    @Override
    protected String extraName() {
        // The home screen puts its URL under this name, not under "message_url".
        return "moreURL";
    }
}
