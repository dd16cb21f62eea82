/*
 * Uses the generic spinner adapter for String items and adds nothing to the parent's behaviour.
 */
package com.example.qsd.edictionary.costomSpinner;

import android.content.Context;

/**
 * 简单的Adapter实现
 */
public class NormalSpinerAdapter extends AbstractSpinerAdapter<String> {

    public NormalSpinerAdapter(Context context) {
        super(context);
    }
}
