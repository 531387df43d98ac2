/*
 * Shows HD wallpapers in a RecyclerView. Each row loads the item's hdwall image with Glide, hides
 * a loader image once the load succeeds or fails and shows an animated badge when the item's
 * datetime is today. RecyclerView calls createHolder and bindHolder through the standard adapter
 * callbacks. update replaces both the list and the context used for later loads.
 */
package dordario.paperhd.wallpaper.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import dordario.paperhd.wallpaper.Paplist.LiveModel;
import dordario.paperhd.wallpaper.R;

public class HdWallAdapter extends RecyclerView.Adapter<HdWallAdapter.HdWallHolder>
{

    private List<LiveModel> items;
    private Context context;

    public HdWallAdapter(Context context, List<LiveModel> models)
    {
        this.items = models;
        this.context = context;
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public HdWallHolder onCreateViewHolder(ViewGroup parent, int type)
    {
        return createHolder(parent, type);
    }

    @Override
    public void onBindViewHolder(HdWallHolder holder, int position)
    {
        bindHolder(holder, position);
    }

    /**
     * Later binds use the new context for Glide and for the badge animation. The caller must
     * notify the adapter for rows to redraw.
     */
    public void update(Context ctx, List<LiveModel> model){
        this.items = model;
        this.context = ctx;
    }

    public class HdWallHolder extends RecyclerView.ViewHolder
    {
        /**
         * Here the loader is a plain ImageView, not a GIF view.
         */
        public ImageView image,loader,newBadge;

        public HdWallHolder(View itemView)
        {
            super(itemView);
            image = itemView.findViewById(R.id.img_live2);
            loader = itemView.findViewById(R.id.loadercus2);
            newBadge = itemView.findViewById(R.id.newimg2);
        }
    }

    public void bindHolder(final HdWallHolder holder, int position)
    {
        // Reset on every bind so that a recycled row shows the loader again until its new image
        // finishes.
        holder.loader.setVisibility(View.VISIBLE);
        Glide.with(context).load(items.get(position).getHdwall()).listener(new RequestListener<Drawable>()
        {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
            {
                holder.loader.setVisibility(View.GONE);
                // False hands the drawable back to Glide to set on the target. The failure
                // callback returns false the same way, so Glide still applies any error handling.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
            {
                holder.loader.setVisibility(View.GONE);
                return false;
            }
        }).into(holder.image);

        // Items dated today get the animated "new" badge
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.newimg);
        // The check reads datetime rather than date. A null value compares unequal, and the badge
        // is hidden.
        if (today.equals(items.get(position).getDatetime()))
        {
            holder.newBadge.setVisibility(View.VISIBLE);
            holder.newBadge.startAnimation(animation);
        }
        else
            holder.newBadge.setVisibility(View.GONE);

    }


    public HdWallHolder createHolder(ViewGroup parent, int type)
    {
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = li.inflate(R.layout.custom_hd_wall, parent, false);
        return new HdWallHolder(view);
    }



}
