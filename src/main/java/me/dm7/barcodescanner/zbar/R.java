package me.dm7.barcodescanner.zbar;

public final class R {
    public static final class attr {
        public static final int shouldScaleToFill = 0x7f0100a1;
    }
    public static final class color {
        public static final int viewfinder_border = 0x7f0b0082;
        /**
         * 射线颜色
         */
        public static final int viewfinder_laser = 0x7f0b0083;
        /**
         * 蒙板颜色
         */
        public static final int viewfinder_mask = 0x7f0b0084;
    }
    public static final class integer {
        public static final int viewfinder_border_length = 0x7f080000;
        /**
         * 定义viewfinder_border_width
         */
        public static final int viewfinder_border_width = 0x7f080001;
    }
    public static final class styleable {
        /**
         * Attributes that can be used with a BarcodeScannerView.
         *
         * @see #BarcodeScannerView_shouldScaleToFill
         */
        public static final int[] BarcodeScannerView = {
                0x7f0100a1
        };
        /**
         * <p>
         * This symbol is the offset where the
         * {@link me.dm7.barcodescanner.zbar.R.attr#shouldScaleToFill}
         * attribute's value can be found in the {@link #BarcodeScannerView}
         * array.
         *
         * @attr name me.dm7.barcodescanner.zbar:shouldScaleToFill
         */
        public static final int BarcodeScannerView_shouldScaleToFill = 0;
    }
}
