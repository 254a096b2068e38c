/*
 * Shows a horizontal list of feature pickups, each as a thumbnail cropped to a circle with its
 * title below. onCreateViewHolder inflates the row layout and wraps it in FeaturePickupHolder,
 * which looks up the image and title views once. onBindViewHolder then fills those views from the
 * pickup at the bound position and sets a click listener. That listener receives this adapter, for
 * its context, and the pickup, and opens the pickup's page. The adapter keeps the list it was
 * given without copying it, and a null list counts as zero rows.
 */
package app.travel.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import jp.selraren.android.R;
import jp.selraren.android.vo.TravelFeaturePickup;

/**
 * Only FeaturePickupHolder instances are created here, which is what lets onBindViewHolder cast
 * its holder without a check.
 */
public final class FeaturePickupAdapter extends RecyclerView.Adapter {
    /**
     * Used for Glide loads and, through FeaturePickupClickListener, to start the browser activity,
     * so it has to stay valid for as long as the rows are shown.
     */
    public Context context;
    public List<TravelFeaturePickup> pickups;

    /*
     * フィーチャーピックアップアイテムのビューホルダー。
     */
    public static final class FeaturePickupHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;
        public final TextView titleView;

        /**
         * The two view lookups happen once per inflated row, so later binds only set content and
         * do no searching.
         */
        public FeaturePickupHolder(View itemView) {
            super(itemView);
            this.imageView=(ImageView) itemView.findViewById(R.id.feature_pickup_image);
            this.titleView=(TextView) itemView.findViewById(R.id.feature_pickup_title);
        }
    }
    public FeaturePickupAdapter(Context context, List<TravelFeaturePickup> pickups) {
        this.context = context;
        this.pickups = pickups;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // インフレーション
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feature_pickup, parent, false);
        return new FeaturePickupHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FeaturePickupHolder holder = (FeaturePickupHolder) viewHolder;
        // The position comes from getItemCount, so it lies between 0 and pickups.size() minus 1
        // and get() stays in range.
        final TravelFeaturePickup pickup = this.pickups.get(position);

        // URLから画像を読み込む
        RequestOptions options = new RequestOptions();
        // The options are built again on every bind. DiskCacheStrategy.DATA keeps the fetched
        // source image on disk, so the crop is redone from that copy, not downloaded again.
        options.centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .transform(new CenterCrop())
                .transform(new CircleCrop());

        // フィーチャーピックアップ画像を読み込む
        Glide.with(context)
                .load(pickup.getThumbnailUrl())
                .apply(options)
                .into(holder.imageView);

        // フィーチャーピックアップタイトル
        holder.titleView.setText(pickup.getTitle());

        // フィーチャーピックアップ選択
        holder.imageView.setOnClickListener(new FeaturePickupClickListener(this, pickup));
    }

    @Override
    public int getItemCount() {
        return this.pickups == null ? 0 : this.pickups.size();
    }
}
