// Stand-in for BigImageViewPager (cc.shinichi.library.ImagePreview): a full-screen dialog paging through the
// given images (loaded with Glide) from the given index, with a "2/5" indicator, optional close and save
// buttons (save writes the shown picture under the app's Pictures/<folder>), closing on a tap when enabled.
package cc.shinichi.library;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

/**
 * Holds one shared builder whose setters store options and return it, and start() shows the images
 * in a full-screen Dialog with a ViewPager, where the library opens its own preview activity
 * instead. setEnableDragClose and setEnableUpDragClose are only stored here and change nothing,
 * while the library uses them to close the preview on a downward or upward drag. The library's
 * LoadStrategy also has more values than Default, and here the chosen strategy is only stored and
 * never affects loading.
 */
public class ImagePreview {
    public enum LoadStrategy {
        Default
    }

    private static final ImagePreview INSTANCE = new ImagePreview();

    private Context context;
    private int index;
    private List<String> imageList = Collections.emptyList();
    private LoadStrategy loadStrategy = LoadStrategy.Default;
    private String folderName = "Download";
    private int zoomTransitionDuration = 200;
    private boolean showErrorToast;
    private boolean enableClickClose = true;
    private boolean enableDragClose;
    private boolean enableUpDragClose;
    private boolean showCloseButton;
    private boolean showDownButton = true;
    private boolean showIndicator = true;
    private int errorPlaceHolder;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePreview setImageList(List<String> imageList) {
        this.imageList = imageList;
        return this;
    }

    public ImagePreview setImage(String image) {
        this.imageList = Collections.singletonList(image);
        return this;
    }

    public ImagePreview setLoadStrategy(LoadStrategy loadStrategy) {
        this.loadStrategy = loadStrategy;
        return this;
    }

    public ImagePreview setFolderName(String folderName) {
        this.folderName = folderName;
        return this;
    }

    public ImagePreview setZoomTransitionDuration(int zoomTransitionDuration) {
        this.zoomTransitionDuration = zoomTransitionDuration;
        return this;
    }

    public ImagePreview setShowErrorToast(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
        return this;
    }

    public ImagePreview setEnableClickClose(boolean enableClickClose) {
        this.enableClickClose = enableClickClose;
        return this;
    }

    public ImagePreview setEnableDragClose(boolean enableDragClose) {
        this.enableDragClose = enableDragClose;
        return this;
    }

    public ImagePreview setEnableUpDragClose(boolean enableUpDragClose) {
        this.enableUpDragClose = enableUpDragClose;
        return this;
    }

    public ImagePreview setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
        return this;
    }

    public ImagePreview setShowDownButton(boolean showDownButton) {
        this.showDownButton = showDownButton;
        return this;
    }

    public ImagePreview setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        return this;
    }

    public ImagePreview setErrorPlaceHolder(int errorPlaceHolder) {
        this.errorPlaceHolder = errorPlaceHolder;
        return this;
    }

    /** Shows the images, starting at the index. */
    public void start() {
        final Context ctx = context;
        final List<String> images = imageList;
        final Dialog dialog = new Dialog(ctx, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(ctx);
        root.setBackgroundColor(Color.BLACK);
        final ViewPager pager = new ViewPager(ctx);
        pager.setId(View.generateViewId());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView indicator = button(ctx, root, "", Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        indicator.setVisibility(showIndicator && images.size() > 1 ? View.VISIBLE : View.GONE);
        TextView close = button(ctx, root, "×", Gravity.TOP | Gravity.START);
        close.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
        close.setOnClickListener(v -> dialog.dismiss());
        TextView down = button(ctx, root, "↓", Gravity.BOTTOM | Gravity.END);
        down.setVisibility(showDownButton ? View.VISIBLE : View.GONE);
        final String folder = folderName;
        final boolean errorToast = showErrorToast;
        final int placeholder = errorPlaceHolder;
        final boolean clickClose = enableClickClose;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(ctx);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setTag(position);
                if (placeholder != 0) Glide.with(ctx).load(images.get(position)).error(placeholder).into(image);
                else Glide.with(ctx).load(images.get(position)).into(image);
                if (clickClose) image.setOnClickListener(v -> dialog.dismiss());
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        ViewPager.SimpleOnPageChangeListener onPage = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + images.size());
            }
        };
        pager.addOnPageChangeListener(onPage);
        int start = Math.max(0, Math.min(index, images.size() - 1));
        pager.setCurrentItem(start, false);
        onPage.onPageSelected(start);
        down.setOnClickListener(v -> {
            View shown = pager.findViewWithTag(pager.getCurrentItem());
            Drawable d = shown instanceof ImageView ? ((ImageView) shown).getDrawable() : null;
            String saved = d == null ? null : save(ctx, d, folder);
            if (saved != null) Toast.makeText(ctx, saved, Toast.LENGTH_SHORT).show();
            else if (errorToast) Toast.makeText(ctx, "Save failed", Toast.LENGTH_SHORT).show();
        });
        dialog.setContentView(root);
        root.setAlpha(0f);
        // The zoom transition duration only times a fade-in of the whole view here, where the
        // library uses it for its zoom animation.
        root.animate().alpha(1f).setDuration(zoomTransitionDuration);
        dialog.show();
    }

    private static TextView button(Context ctx, FrameLayout root, String text, int gravity) {
        TextView tv = new TextView(ctx);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(18);
        int pad = (int) (16 * ctx.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        root.addView(tv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return tv;
    }

    private static String save(Context ctx, Drawable d, String folder) {
        int w = Math.max(1, d.getIntrinsicWidth()), h = Math.max(1, d.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Drawable copy = d.getConstantState() != null ? d.getConstantState().newDrawable() : d;
        copy.setBounds(0, 0, w, h);
        copy.draw(new Canvas(bitmap));
        File dir = new File(ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES), folder);
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
