/*
 * Lists promoted apps in a RecyclerView. Each row shows the app name and a logo loaded with
 * Picasso. Each row also shows a box image and install button whose drawables rotate by position.
 * Tapping install fires an ACTION_VIEW intent for the item's link and shows a toast when no app
 * can handle it. RecyclerView calls createHolder and bindHolder through the standard adapter
 * callbacks.
 */
package dordario.paperhd.wallpaper.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.List;

import dordario.paperhd.wallpaper.Paplist.LiveModel;
import dordario.paperhd.wallpaper.R;

public class MoreAdapter extends RecyclerView.Adapter<MoreAdapter.MoreHolder>
{

    /**
     * Read both while binding and later inside click handlers, so replacing or reordering it
     * changes which link a tap opens.
     */
    private List<LiveModel> items;
    private Context context;

    public MoreAdapter(Context context, List<LiveModel> models)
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
    public MoreHolder onCreateViewHolder(ViewGroup parent, int type)
    {
        return createHolder(parent, type);
    }

    @Override
    public void onBindViewHolder(MoreHolder holder, int position)
    {
        bindHolder(holder, position);
    }

    public class MoreHolder extends RecyclerView.ViewHolder
    {
        public ImageView image;
        public RelativeLayout layout;
        public TextView titleView;
         public ImageView boxImage;
          /**
           * Private, but reachable from the outer adapter because it is a member of an inner
           * class.
           */
          private Button installButton;

        public MoreHolder(View itemView)
        {
            super(itemView);
            image = itemView.findViewById(R.id.imgmorecus);
            layout = itemView.findViewById(R.id.relmore);
            titleView = itemView.findViewById(R.id.adstitlecus);
			installButton = itemView.findViewById(R.id.btn_inst);
            boxImage = itemView.findViewById(R.id.imgbox);
        }
    }

    public void bindHolder(MoreHolder holder, final int position)
    {
        holder.titleView.setText(items.get(position).getAppName());
        // Selecting the title lets a marquee set in the layout scroll.
        holder.titleView.setSelected(true);
        // Picasso cancels any earlier request on a recycled ImageView, so only this item's logo
        // lands in it.
        Picasso.get().load(items.get(position).getLogo()).into(holder.image);
            // Box and install button styles cycle every six items
            int poss=position%6;
        if(poss==0){
              holder.boxImage.setBackgroundResource(R.drawable.box4);
              holder.installButton.setBackgroundResource(R.drawable.install4);

        } else if(poss==1){

            holder.boxImage.setBackgroundResource(R.drawable.box5);
            holder.installButton.setBackgroundResource(R.drawable.install5);

        }
        else if(poss==2){

            holder.boxImage.setBackgroundResource(R.drawable.box6);
            holder.installButton.setBackgroundResource(R.drawable.install6);

        } else if(poss==3){

            holder.boxImage.setBackgroundResource(R.drawable.box1);
            holder.installButton.setBackgroundResource(R.drawable.install1);

        }
        else if(poss==4){

            holder.boxImage.setBackgroundResource(R.drawable.box2);
            holder.installButton.setBackgroundResource(R.drawable.install2);

        }
        else if(poss==5){

            holder.boxImage.setBackgroundResource(R.drawable.box3);
            holder.installButton.setBackgroundResource(R.drawable.install3);

        }

        System.gc();
		
		// A new listener replaces the old one on every bind, so a recycled row opens its current
		// item. It captures the bind-time position, and reads whatever item sits at that index
		// when tapped.
		holder.installButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view)
				{
					try{
						// Only ActivityNotFoundException is caught. Any other exception from
						// parsing the link or starting the activity propagates.
						context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(items.get(position).getAppLink())));
					}catch(ActivityNotFoundException e){
						Toast.makeText(context,"no app found to open the link",Toast.LENGTH_SHORT).show();
					}
				}
			});

    }


    public MoreHolder createHolder(ViewGroup parent, int type)
    {
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = li.inflate(R.layout.custom_more, parent, false);
        return new MoreHolder(view);
    }

}
