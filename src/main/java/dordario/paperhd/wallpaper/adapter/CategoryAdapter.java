/*
 * Shows category rows in a RecyclerView, each with the category name and a background drawable
 * picked by that name. RecyclerView calls onCreateViewHolder, which inflates the row through
 * createHolder. It then calls onBindViewHolder, which fills the row through bindHolder. The list
 * passed to the constructor is kept by reference, not copied. Edits to it reach the screen only
 * after the adapter is notified.
 */
package dordario.paperhd.wallpaper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import dordario.paperhd.wallpaper.Paplist.LiveModel;
import dordario.paperhd.wallpaper.R;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder>
{

    /**
     * Backs both the row count and each row's content. A null list makes getItemCount throw.
     */
    private List<LiveModel> models;
    private Context context;

    public CategoryAdapter(Context context, List<LiveModel> models)
    {
        this.models = models;
        this.context = context;
    }

    @Override
    public int getItemCount()
    {
        return models.size();
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int type)
    {
        return createHolder(parent, type);
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position)
    {
        bindHolder(holder, position);
    }

    /**
     * Finds the two row views once per inflated row, so that rebinding a recycled row skips the
     * lookup.
     */
    public class CategoryHolder extends RecyclerView.ViewHolder
    {
        public TextView titleView;
        public RelativeLayout background;

        public CategoryHolder(View itemView)
        {
            super(itemView);
            // Both ids must exist in custom_catelist, otherwise the fields stay null and
            // bindHolder throws.
            titleView = itemView.findViewById(R.id.txtcate);
            background = itemView.findViewById(R.id.relcate);
        }
    }

    // Picks the background image from the category name
    public void bindHolder(CategoryHolder holder, int position)
    {
        // A null category name shows as empty text, but the first equals call below then throws
        // NullPointerException. For example, "Nature" falls through to the sixth branch, while
        // "nature" falls through to the reset.
        holder.titleView.setText(models.get(position).getCateName());

        // Matching is exact and case-sensitive. A name outside these ten gets no background, so a
        // recycled row does not keep another category's.
        if (models.get(position).getCateName().equals("Abstract"))
        {
            holder.background.setBackgroundResource(R.drawable.abstr);
        }
        else if (models.get(position).getCateName().equals("Animal"))
        {
            holder.background.setBackgroundResource(R.drawable.animal);
        }
        else if (models.get(position).getCateName().equals("Bokeh"))
        {
            holder.background.setBackgroundResource(R.drawable.bokeh);
        }
        else if (models.get(position).getCateName().equals("Flower"))
        {
            holder.background.setBackgroundResource(R.drawable.flower);
        }
        else if (models.get(position).getCateName().equals("Misc"))
        {
            holder.background.setBackgroundResource(R.drawable.misc);
        }
        else if (models.get(position).getCateName().equals("Nature"))
        {
            holder.background.setBackgroundResource(R.drawable.nature);
        }
        else if (models.get(position).getCateName().equals("People"))
        {
            holder.background.setBackgroundResource(R.drawable.people);
        }
        else if (models.get(position).getCateName().equals("Rain"))
        {
            holder.background.setBackgroundResource(R.drawable.rain);
        }
        else if (models.get(position).getCateName().equals("Snow"))
        {
            holder.background.setBackgroundResource(R.drawable.snow);
        }
        else if (models.get(position).getCateName().equals("Space"))
        {
            holder.background.setBackgroundResource(R.drawable.space);
        }
        else
        {
            // Resource id 0 removes the background drawable.
            holder.background.setBackgroundResource(0);
        }
    }


    /**
     * Inflates with attachToRoot false. The parent supplies the layout params, but RecyclerView
     * attaches the view itself.
     */
    public CategoryHolder createHolder(ViewGroup parent, int type)
    {
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        View view = li.inflate(R.layout.custom_catelist, parent, false);
        return new CategoryHolder(view);
    }

}
