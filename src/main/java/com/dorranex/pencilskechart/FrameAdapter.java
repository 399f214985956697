package com.dorranex.pencilskechart;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Shows a fixed array of drawable resource ids, one item per id, and reports taps to the
 * FrameClickListener.
 */
public class FrameAdapter extends RecyclerView.Adapter {

    int[] imageIds; //storing ids of images that will be displayed in recyclerview
    Context context;
    FrameClickListener clickListener;

    public FrameAdapter(Context context, int[] imageIds, FrameClickListener clickListener) {
        this.imageIds = imageIds;
        this.context = context;
        this.clickListener = clickListener;
    }

    //inner class to hold a reference to each item of RecyclerView
    public static class FrameViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        FrameViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    public FrameViewHolder createHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.big_frame_item, parent, false);

        // The holder is final so the click listener can ask it for its position at tap time. A
        // recycled view then reports its current position, not the one it was created with.
        final FrameViewHolder holder = new FrameViewHolder(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //call the method that has been defined in the FrameClickListener interface.
                //we want to pass the view that was clicked and its position in the recyclerview
                clickListener.onItemClick(v, holder.getPosition());

            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindImage((FrameViewHolder) holder, position);
    }

    public void bindImage(FrameViewHolder holder, int position) {

        // Item order equals array order: position n shows imageIds[n].
        holder.imageView.setImageResource(imageIds[position]);
    }

    @Override
    public int getItemCount() {
        return imageIds.length;
    }

}
