/*
 * Feeds a list of ads into a RecyclerView, inflating one row per entry that shows its title and an
 * icon that Glide fetches from the entry's icon address. The list is held by reference, so a
 * caller that adds items must notify the adapter itself. Each row stores its position as a tag. A
 * tap reads that tag back, looks up the ad and hands its link to the optional click listener.
 */
package ir.zalmedor.abbas.mafatih_nafis.AdSample.AdClasses;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import ir.zalmedor.abbas.mafatih_nafis.R;

import java.util.List;

public class AdAdapter extends RecyclerView.Adapter<AdAdapter.MyViewHolder> {
    Context mContext;
    /**
     * Shared with the caller rather than copied: AdSample appends to this same list and then calls
     * notifyDataSetChanged.
     */
    List<Ad> mAdList;
    private OnAdClickListener onAdClickListener;

    public AdAdapter(Context mContext, List<Ad> mAdList) {
        this.mContext = mContext;
        this.mAdList = mAdList;
    }

    public AdAdapter(Context mContext, List<Ad> mAdList, OnAdClickListener onAdClickListener) {
        this.mContext = mContext;
        this.mAdList = mAdList;
        this.onAdClickListener = onAdClickListener;
    }

    public void setOnAdClickListener(OnAdClickListener listener) {
        this.onAdClickListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        Ad mAD = mAdList.get(position);

        // The tag is the only link from a tapped view back to its ad. It is rewritten on every
        // bind because recycled rows change position; for example, a row first bound at 0 and
        // reused for 7 must report 7.
        holder.parentView.setTag(position);

        holder.mTitleText.setText(mAD.getTitle());

        // Loads the icon as a bitmap scaled to fit inside the ImageView without cropping.
        Glide.with(mContext).asBitmap()
                .load(mAD.getIconLink())
                .apply(new RequestOptions().centerInside())
                .into(holder.mIconImage);

    }

    @Override
    public int getItemCount() {
        return mAdList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View parentView;
        private ImageView mIconImage;
        private TextView mTitleText;

        MyViewHolder(View view) {
            super(view);

            parentView = view;
            // itemView is the same view as parentView, so the view passed to onClick carries the
            // position tag set in onBindViewHolder.
            itemView.setOnClickListener(this);

            mIconImage = view.findViewById(R.id.ad_icon);
            mTitleText = view.findViewById(R.id.ad_title);
        }

        @Override
        public void onClick(View view) {
            // Without a listener, taps are ignored. A listener can still be attached later through
            // setOnAdClickListener.
            if (onAdClickListener != null)
                onAdClickListener.onClick(mAdList.get((int) view.getTag()).getLink());
        }
    }

    public interface OnAdClickListener {
        void onClick(String url);
    }
}
