/*
 * Binds a RecyclerView list of popular destination keywords, each row showing a thumbnail, the
 * destination name and hotel, tour and air buttons. A button whose URL is empty gets a gray
 * background and light text, and every button of a bound row gets a HotelClickListener,
 * TourClickListener or AirClickListener that checks its URL again and calls the static openLink.
 * openLink reports the chosen KeywordType to the listener and then opens BrowserActivity with the
 * matching URL and a title built from the destination name.
 */
package app.travel.guide;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import keyword.KeywordType;
import jp.selraren.android.BrowserActivity;
import jp.selraren.android.R;
import jp.selraren.android.vo.PopularDestKeyword;

public final class PopularDestAdapter extends RecyclerView.Adapter {
    /**
     * May be null, in which case getItemCount reports 0; the list given to the constructor is
     * stored as is.
     */
    public List<PopularDestKeyword> keywords;
    /**
     * Called at the start of every openLink call with the chosen type.
     */
    public OnKeywordActionListener listener;
    public Context context;
    
    /**
     * The type's ordinal picks the link: 0 uses the hotel URI with title suffix ホテル, 1 the tour
     * URI with ツアー, 2 the air URI with 航空券; e.g. destination "D" with ordinal 1 opens the tour URI
     * titled "D ツアー".
     */
    public static void openLink(final PopularDestAdapter adapter, final PopularDestKeyword keyword, final KeywordType type) {
        // The listener is notified before the intent is built, for any type.
        adapter.listener.onActionSelected(type);
        final Intent intent = new Intent(adapter.context, BrowserActivity.class);
        String title = "";
        int index = type.ordinal();
        if (index != 0) {
            if (index != 1) {
                if (index == 2) {
                    intent.putExtra("browser_specify_url", keyword.getAirUri());
                    StringBuilder builder = new StringBuilder();
                    builder.append(keyword.getDest());
                    builder.append(" ");
                    builder.append("航空券");
                    title = builder.toString();
                }
            } else {
                intent.putExtra("browser_specify_url", keyword.getTourUri());
                StringBuilder builder = new StringBuilder();
                builder.append(keyword.getDest());
                builder.append(" ");
                builder.append("ツアー");
                title = builder.toString();
            }
        } else {
            intent.putExtra("browser_specify_url", keyword.getHotelUri());
            StringBuilder builder = new StringBuilder();
            builder.append(keyword.getDest());
            builder.append(" ");
            builder.append("ホテル");
            title = builder.toString();
        }
        // For an ordinal other than 0, 1 or 2 the URL extra is left unset and the title stays
        // empty.
        intent.putExtra("browser_specify_title", title);
        adapter.context.startActivity(intent);
    }

    /**
     * Stores the list as given; later changes to it show only after a notify call.
     */
    public PopularDestAdapter(final Context context, final OnKeywordActionListener listener, final List<PopularDestKeyword>  keywords) {
        this.context = context;
        this.listener = listener;
        this.keywords = keywords;
        notifyDataSetChanged();       
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Every holder comes from onCreateViewHolder as a DestViewHolder, which this cast relies on.
        final DestViewHolder holder = (DestViewHolder) viewHolder;
        final PopularDestKeyword keyword = keywords.get(position);
        // A keyword with a null or empty destination is not bound; its recycled holder is cleared
        // (no image, text or click listeners) so it does not keep the previous row's.
        if (keyword.getDest() != null && !keyword.getDest().isEmpty()) {
            final RequestOptions options = new RequestOptions();
            options.centerCrop().diskCacheStrategy(DiskCacheStrategy.DATA).transform(new CenterCrop());
            Glide.with(context).load(keyword.getThumbnailUrl()).apply(options).into(holder.thumbnail);
            holder.titleView.setText(keyword.getDest());
            // Each button is styled from its own URI: empty gives the gray background and C2C8CC
            // text, non-empty the white background and 2B333C text; all three read colors through
            // hotelView's resources.
            if (keyword.getHotelUri().isEmpty()) {
                holder.hotelView.setBackgroundResource(R.drawable.disable_gray_shape_rounded_corners);
                holder.hotelView.setTextColor(holder.hotelView.getResources().getColor(R.color.text_color_C2C8CC));
            } else {
                holder.hotelView.setBackgroundResource(R.drawable.white_shape_rounded_corners);
                holder.hotelView.setTextColor(holder.hotelView.getResources().getColor(R.color.text_color_2B333C));
            }

            if (keyword.getTourUri().isEmpty()) {
                holder.tourView.setBackgroundResource(R.drawable.disable_gray_shape_rounded_corners);
                holder.tourView.setTextColor(holder.hotelView.getResources().getColor(R.color.text_color_C2C8CC));
            } else {
                holder.tourView.setBackgroundResource(R.drawable.white_shape_rounded_corners);
                holder.tourView.setTextColor(holder.hotelView.getResources().getColor(R.color.text_color_2B333C));
            }

            if (keyword.getAirUri().isEmpty()) {
                holder.airView.setBackgroundResource(R.drawable.disable_gray_shape_rounded_corners);
                holder.airView.setTextColor(holder.hotelView.getResources().getColor(R.color.text_color_C2C8CC));
            } else {
                holder.airView.setBackgroundResource(R.drawable.white_shape_rounded_corners);
                holder.airView.setTextColor(holder.hotelView.getResources().getColor(R.color.text_color_2B333C));
            }
            
            // New listeners are made per bind so each captures this row's keyword; they check the
            // URL again on tap, so gray buttons do nothing.
            holder.hotelView.setOnClickListener(new HotelClickListener(this, keyword));
            holder.tourView.setOnClickListener(new TourClickListener(this, keyword));
            holder.airView.setOnClickListener(new AirClickListener(this, keyword));
        } else {
            Glide.with(context).clear(holder.thumbnail);
            holder.titleView.setText("");
            holder.hotelView.setOnClickListener(null);
            holder.tourView.setOnClickListener(null);
            holder.airView.setOnClickListener(null);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popular_dest_keyword, parent, false);
        return new DestViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return keywords == null ? 0 : keywords.size();
    }
    

    /**
     * Receives the KeywordType of the pressed button from openLink.
     */
    public interface OnKeywordActionListener {

        void onActionSelected(KeywordType type);
    }


    /**
     * Holds the row's five views, found once for each inflated row.
     */
    public static final class DestViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final TextView titleView;
        public final TextView hotelView;
        public final TextView tourView;
        public final TextView airView;

        public DestViewHolder(View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.popular_dest_keyword_image);
            this.titleView = (TextView) view.findViewById(R.id.popular_dest_keyword_title);
            this.hotelView = (TextView) view.findViewById(R.id.view_top_hotel);
            this.tourView = (TextView) view.findViewById(R.id.view_top_tour);
            this.airView = (TextView) view.findViewById(R.id.view_top_air);
        }
    }
    

}
