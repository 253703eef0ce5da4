package com.daltetec.xichuangzhu.lean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The excerpt font rules of initTextType / makeTextType.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApplicationFontTest {

    @Test
    public void fontStylesLoadAssetSystemOrFallBack() {
        XichuangzhuApplication app = XichuangzhuApplication.getInstance();
        // unset style 0: the bundled asset
        assertNotNull(app.getTypeface());

        app.saveFontStyle(-1);
        app.initTextType();
        assertNull(app.getTypeface());

        // style 3's downloaded file is missing: back to the asset, and 0 is saved
        app.saveFontStyle(3);
        app.initTextType();
        assertNotNull(app.getTypeface());
        assertEquals(0, app.getFontStyle());
    }
}
