package com.ca.views;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.webrtc.app.PercentLayoutHelper.PercentLayoutInfo;

/**
 * A FrameLayout that sizes and places each child by the fractions in its LayoutParams'
 * PercentLayoutInfo: width and left margin of this layout's width, height and top margin of its
 * height (0.30f is 30%). A fraction left at -1 keeps the child's own size or margin.
 */
public class CSPercentFrameLayout extends FrameLayout {
    public CSPercentFrameLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is used whatever the spec's mode, so the fractions apply to the size the parent
        // offers.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup.LayoutParams params = getChildAt(i).getLayoutParams();
            // Children with other params are measured with their own sizes and margins.
            if (params instanceof LayoutParams) {
                LayoutParams layoutParams = (LayoutParams) params;
                PercentLayoutInfo info = layoutParams.getPercentLayoutInfo();
                // Any fraction of 0 or more is applied, so 0 gives a zero size or margin; only
                // negatives are skipped.
                if (info.widthPercent >= 0) {
                    // With a 1080 px width and widthPercent 0.30f this sets a width of 324 px.
                    layoutParams.width = Math.round(width * info.widthPercent);
                }
                if (info.heightPercent >= 0) {
                    layoutParams.height = Math.round(height * info.heightPercent);
                }
                if (info.leftMarginPercent >= 0) {
                    layoutParams.leftMargin = Math.round(width * info.leftMarginPercent);
                }
                if (info.topMarginPercent >= 0) {
                    layoutParams.topMargin = Math.round(height * info.topMarginPercent);
                }
            }
        }
        // The params are rewritten before FrameLayout measures, so it lays children out with the
        // computed sizes; they stay written until the next pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill this layout unless their percentages say otherwise.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        // Plain FrameLayout params fail this check, so addView converts them through
        // generateLayoutParams.
        return params instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        // The converted params get a new PercentLayoutInfo; percentages are not carried over from
        // the source.
        return new LayoutParams(params);
    }

    /**
     * Frame layout params of a child, with the percentages this layout sizes and places it by.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        /**
         * Each params object owns its info; callers set percentages on the object the getter
         * returns.
         */
        private PercentLayoutInfo percentLayoutInfo = new PercentLayoutInfo();

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public PercentLayoutInfo getPercentLayoutInfo() {
            return percentLayoutInfo;
        }
    }
}
