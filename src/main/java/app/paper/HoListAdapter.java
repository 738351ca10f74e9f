/*
 * Shows one row per HoInfo in the list given to setHos. Each row gets the cover image, the publish
 * date reformatted with a Korean year-month-day pattern, and the hosu number followed by 호. Every
 * row's view carries its HoInfo as a tag, so the single click listener passed to the constructor
 * can tell which item was chosen.
 */
package app.paper;

import app.util.DateUtils;
import app.webshell.ImageLoader;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mk.econo.R;
import com.mk.econo.data.HoInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Recycler View Adapter
 *
 */
public class HoListAdapter extends RecyclerView.Adapter {

    private final View.OnClickListener clickListener;
    /**
     * Null until setHos runs; getItemCount() then reports zero rows.
     */
    private ArrayList hos;

    public HoListAdapter(View.OnClickListener listener) {
        super();
        clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return (hos == null) ? 0 : hos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one layout, so a single view type is enough.
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        HoInfo ho = (HoInfo) hos.get(position);
        ((HoViewHolder) holder).getItemView().setTag(ho);
        ImageLoader.load(ho.getCOVER_IMAGE_URL(), ((HoViewHolder) holder).cover);
        ((HoViewHolder) holder).publishDate.setText(DateUtils.reformatDate(ho.getPUBLISH_DATE(), "yyyy년 MM월 dd일"));
        ((HoViewHolder) holder).hosuText.setText(String.format(Locale.getDefault(), "%d호", ho.getHOSU()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.recycler_item, parent, false);
        return new HoViewHolder(view, clickListener);
    }


    /**
     * No notify call is made here, so the caller must notify the adapter for new rows to appear.
     */
    public void setHos(ArrayList hos) {
        this.hos = hos;
    }

    static class HoViewHolder extends RecyclerView.ViewHolder {

        public ImageView cover;
        public TextView publishDate;
        public TextView hosuText;

        public HoViewHolder(View itemView, View.OnClickListener selectListener) {
            super(itemView);
            // Every holder gets the same listener, which relies on the tag set in
            // onBindViewHolder.
            itemView.setOnClickListener(selectListener);
            cover = itemView.findViewById(R.id.cover);
            publishDate = itemView.findViewById(R.id.publish_date);
            hosuText = itemView.findViewById(R.id.hosu_text);
        }

        public View getItemView() {
            return itemView;
        }

    }
}
