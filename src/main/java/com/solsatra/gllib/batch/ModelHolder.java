/*
 * Holds one GlTexture, set from within the package and read through getModel.
 */
package com.solsatra.gllib.batch;

import com.solsatra.gllib.font.GlTexture;

public class ModelHolder {
    GlTexture model;

    public GlTexture getModel() {
        return model;
    }
}
