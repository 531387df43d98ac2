/*
 * Shows live-wallpaper thumbnails in a RecyclerView. Each row loads the item's PNG image with
 * Glide, shows a GIF loader until the load ends and shows an animated badge when the item's date
 * is today. RecyclerView drives creation through createHolder and filling through bindHolder. The
 * item list can be swapped with setItems.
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
import dordario.paperhd.wallpaper.comm.Base64Helper;

import pl.droidsonroids.gif.GifImageView;

public class DordaRioAdapter extends RecyclerView.Adapter<DordaRioAdapter.DordaRioHolder>
{

	/**
	 * Copied once when the class initializes, so a later change to Base64Helper.encodedKey does
	 * not reach this field.
	 */
	public static String commUrl = Base64Helper.encodedKey;


    private List<LiveModel> items;
    private Context context;

    public DordaRioAdapter(Context context, List<LiveModel> models)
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
    public DordaRioHolder onCreateViewHolder(ViewGroup parent, int type)
    {
        return createHolder(parent, type);
    }

    @Override
    public void onBindViewHolder(DordaRioHolder holder, int position)
    {
        bindHolder(holder, position);
    }
	
	/**
	 * Only swaps the reference. The caller must notify the adapter for the grid to redraw with the
	 * new items.
	 */
	public void setItems(List<LiveModel> model){
		this.items = model;
	}

    public class DordaRioHolder extends RecyclerView.ViewHolder
    {
        public ImageView image,newBadge;

        public GifImageView loader;

        public DordaRioHolder(View itemView)
        {
            super(itemView);

            image = itemView.findViewById(R.id.img_live);
            loader = itemView.findViewById(R.id.loadercus);
            newBadge = itemView.findViewById(R.id.newimg);
        }
    }

    /**
     * Each bind resets the loader and the badge, so a recycled row never keeps the state of its
     * previous item.
     */
    public void bindHolder(final DordaRioHolder holder, int position)
    {
		// Shown before the request starts. The listener below hides it again whichever way the
		// load ends.
		holder.loader.setVisibility(View.VISIBLE);
		// Glide ties the request to the context's lifecycle. Loading into a recycled ImageView
		// cancels that view's earlier request, so an old image cannot land on a new row.
		Glide.with(context).load(items.get(position).getPngimg()).listener(new RequestListener<Drawable>()
		{
				@Override
				public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
				{
					holder.loader.setVisibility(View.GONE);
					// Returning false lets Glide still place the drawable into the target itself.
					// The failure callback below returns false for the same reason.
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
		   // Loaded on every bind, even when the badge ends up hidden.
		   Animation animation = AnimationUtils.loadAnimation(context, R.anim.newimg);
		   // Calling equals on today's string means a null item date just hides the badge instead
		   // of throwing.
		   if(today.equals(items.get(position).getDate())){
				holder.newBadge.setVisibility(View.VISIBLE);
				holder.newBadge.startAnimation(animation);
		   }else
			   holder.newBadge.setVisibility(View.GONE);
		 
    }



    public DordaRioHolder createHolder(ViewGroup parent, int type)
    {
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        View view = li.inflate(R.layout.custom_live_wall, parent, false);
        return new DordaRioHolder(view);
    }

}
