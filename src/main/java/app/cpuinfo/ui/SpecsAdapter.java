/*
 * Renders a CPU's spec list as rows of five kinds, chosen for each item by TextIntPair.count:
 * group headers, notes, a summary card, an unreleased notice and plain name/value specs. The
 * summary card shows either a brand icon or a remote thumbnail, plus bars for cores, clock and
 * cache taken from the MetricValue. Once the thumbnail has loaded, tapping it opens the full image
 * through ImagePopupListener, which reads host and author from this adapter. The host fragment,
 * brand id, image id and author are fixed at construction and shared by every row.
 */
package app.cpuinfo.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dalvarel.cpul.CustomViews.SummarySpecProgressBar;
import com.dalvarel.cpul.R;

import app.evbera.main.ImageRequestBuilder;
import app.evbera.main.ImageRequestManager;
import app.cpu.ui.InfoCpuFragment;
import app.cpu.model.MetricValue;
import app.cpu.model.TextIntPair;

import app.util.AppUtils;

import java.util.ArrayList;

public class SpecsAdapter extends ArrayAdapter<TextIntPair> {
    /**
     * Views of the summary card; getView checks each bar field for null before using it.
     */
    public static class CpuHolder {
        public ImageView imageView;
        public SummarySpecProgressBar coresBar;
        public SummarySpecProgressBar clockBar;
        public SummarySpecProgressBar cacheBar;
    }

    public static class GroupHolder {
        public TextView nameView;
    }

    public static class InfoHolder {
        public TextView nameView;
        public TextView valueView;
    }

    /**
     * Same list passed to ArrayAdapter; it is read directly to get each row's type.
     */
    public ArrayList<TextIntPair> items;
    public Context context;
    public InfoCpuFragment host;
    public int brandId;
    /**
     * Image number used in both image URLs; 0 or less means there is no remote image, so the brand
     * icon is shown.
     */
    public int imageId;
    /**
     * Never null after construction: a null author becomes an empty string, so the popup caption
     * shows an empty name instead of "null".
     */
    public String author;
    /**
     * Read only by summary-card rows, which dereference it, so it must be non-null whenever a
     * type-3 item exists.
     */
    public MetricValue summary;

    public SpecsAdapter(Context context, InfoCpuFragment host, ArrayList<TextIntPair> items, int brandId, int imageId, String author, MetricValue summary) {
        super(context, 0, items);
        this.items = items;
        this.context = context;
        this.host = host;
        this.brandId = brandId;
        this.imageId = imageId;
        if (author != null) {
            this.author = author;
        } else {
            this.author = "";
        }

        this.summary = summary;
    }

    @Override
    public int getItemViewType(int position) {
        // The count field doubles as the view type. ListView requires the type to lie in
        // 0..getViewTypeCount()-1, so counts must be 0 to 4. Each value gets its own pool of
        // recycled views, which keeps the holder casts in getView matched to their layouts.
        return this.items.get(position).count;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        int type = this.items.get(position).count;
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 1 is a group header, 2 a note, 3 the summary card and 4 the unreleased notice; 0 and any
        // other value fall through to the plain spec row.
        if (type == 1) {
            GroupHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.item_info_group, parent, false);
                holder = new GroupHolder();
                holder.nameView = (TextView) view.findViewById(R.id.groupName);
                view.setTag(holder);
            } else {
                holder = (GroupHolder) view.getTag();
            }

            TextIntPair item = this.getItem(position);
            if (item != null) {
                holder.nameView.setText(item.name);
            }
        } else if (type == 2) {
            InfoHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.item_info_notes, parent, false);
                holder = new InfoHolder();
                holder.nameView = (TextView) view.findViewById(R.id.specificacionName);
                holder.valueView = (TextView) view.findViewById(R.id.specificacionValue);
                view.setTag(holder);
            } else {
                holder = (InfoHolder) view.getTag();
            }

            TextIntPair item = this.getItem(position);
            if (item != null) {
                holder.nameView.setText(item.name);
                holder.valueView.setText(item.value);
            }
        } else if (type == 3) {
            CpuHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.item_summary_specs_cpu, parent, false);
                holder = new CpuHolder();
                holder.imageView = (ImageView) view.findViewById(R.id.imgCPU);
                holder.coresBar = (SummarySpecProgressBar) view.findViewById(R.id.sspb_cores);
                holder.clockBar = (SummarySpecProgressBar) view.findViewById(R.id.sspb_clk);
                holder.cacheBar = (SummarySpecProgressBar) view.findViewById(R.id.sspb_cache);
                view.setTag(holder);
            } else {
                holder = (CpuHolder) view.getTag();
            }

            Drawable drawable;
            // The brand icon is picked by brandId == 0. It is shown when there is no remote image
            // and also serves as the Glide placeholder and error image.
            if (this.brandId == 0) {
                drawable = ContextCompat.getDrawable(this.context, R.drawable.amd_cpu_icon);
            } else {
                drawable = ContextCompat.getDrawable(this.context, R.drawable.intel_cpu_icon);
            }

            // A remote image is tried only when the item has an image id and the user setting
            // allows images; in every other case the brand icon is set directly.
            if (this.imageId > 0) {
                Context settingsContext = this.context;
                // Passing false applies the XML defaults only if they have never been applied, so
                // existing user choices are kept.
                PreferenceManager.setDefaultValues(settingsContext, R.xml.user_settings, false);
                if (PreferenceManager.getDefaultSharedPreferences(settingsContext).getBoolean("allow_show_cpu_images", true)) {
                    // The row loads the thumbnail. The full-size URL below is what the popup
                    // loads.
                    // The image address is a setting, with the image server as its default.
                    String imageBase = PreferenceManager.getDefaultSharedPreferences(settingsContext).getString("image_url", "https://www.cpu-images.example/images/cpus/");
                    // With brandId 1 and imageId 42, the thumbnail is the base plus
                    // "1/thumbnails/42.jpg" and the full image is the base plus "1/42.jpg".
                    String thumbnailUrl = imageBase + this.brandId + "/thumbnails/" + this.imageId + ".jpg";
                    final String imageUrl = imageBase + this.brandId + "/" + this.imageId + ".jpg";
                    ImageRequestBuilder request = ((ImageRequestManager) Glide.with(this.context)).asDrawable();
                    request.load(thumbnailUrl);
                    final CpuHolder cpuHolder = holder;
                    RequestListener<Drawable> listener = new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The full-size image can be opened once the thumbnail has loaded
                            if (SpecsAdapter.this.host != null) {
                                // The popup reads host, so no popup is wired when the adapter has
                                // no fragment.
                                cpuHolder.imageView.setOnClickListener(new ImagePopupListener(SpecsAdapter.this, imageUrl));
                            }

                            // Returning false lets Glide go on to set the loaded image, or the
                            // error drawable, into the target.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                    };
                    request.listener(listener);
                    request.error(drawable).placeholder(drawable).into(holder.imageView);
                } else {
                    holder.imageView.setImageDrawable(drawable);
                }
            } else {
                holder.imageView.setImageDrawable(drawable);
            }

            // The cores bar is only touched when the count is positive; otherwise it keeps the
            // visibility it got from the layout or an earlier bind.
            if (this.summary.cores > 0 && holder.coresBar != null) {
                holder.coresBar.setVisibility(View.VISIBLE);
                holder.coresBar.setSpecProgress(this.summary.cores);
                holder.coresBar.setSpecTextValue(String.valueOf(this.summary.cores));
            }

            if (holder.clockBar != null) {
                holder.clockBar.setVisibility(View.VISIBLE);
                // The bar gets the clock truncated to an int, so 3.7 becomes 3, while the label
                // uses the full value through AppUtils.formatFrequency; a clock of 0 or less shows
                // N/A.
                holder.clockBar.setSpecProgress((int) this.summary.clock);
                if (this.summary.clock > 0f) {
                    holder.clockBar.setSpecTextValue(AppUtils.formatFrequency(this.summary.clock, this.context));
                } else {
                    holder.clockBar.setSpecTextValue("N/A");
                }
            }

            if (holder.cacheBar != null) {
                holder.cacheBar.setVisibility(View.VISIBLE);
                // A cache of 0 or less resets the bar to 0, so a recycled card does not keep the
                // previous CPU's value.
                if (this.summary.cache > 0) {
                    holder.cacheBar.setSpecProgress(this.summary.cache);
                    holder.cacheBar.setSpecTextValue(AppUtils.formatMemorySize(this.summary.cache));
                } else {
                    holder.cacheBar.setSpecProgress(0);
                    holder.cacheBar.setSpecTextValue("N/A");
                }
            }
        } else if (type == 4) {
            // The unreleased row is static: it has no holder and binds no item data.
            if (view == null) {
                view = inflater.inflate(R.layout.item_unreleased, parent, false);
            }
        } else {
            InfoHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.item_info_new, parent, false);
                holder = new InfoHolder();
                holder.nameView = (TextView) view.findViewById(R.id.specificacionName);
                holder.valueView = (TextView) view.findViewById(R.id.specificacionValue);
                view.setTag(holder);
            } else {
                holder = (InfoHolder) view.getTag();
            }

            TextIntPair item = this.getItem(position);
            if (item != null) {
                holder.nameView.setText(item.name);
                holder.valueView.setText(item.value);
            }
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Must be greater than every count used as a view type; see getItemViewType.
        return 5;
    }
}
