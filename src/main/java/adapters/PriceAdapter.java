/*
 * Binds each PriceItem to an item_price row and tracks one chosen position. setSelected changes
 * that position and makes every visible row bind again. getView draws the chosen row with the
 * selector's selected drawable and sets the view's selected flag to match.
 */
package adapters;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralerix.loverheader.R;

import java.util.List;

import beans.PriceItem;

/**
 * Price rows of OrderActivity; one row is marked as chosen.
 */
public class PriceAdapter extends BaseAdapter {

    public Context context;
    public List<PriceItem> list;
    /**
     * Starts at index 1, so a list with fewer than two items has no chosen row until setSelected
     * is called.
     */
    public int selected = 1; //与OrderActivity的默认选中项一致

    public PriceAdapter(Context context, List<PriceItem> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Any int is accepted, and a value outside 0 to getCount()-1 leaves no row chosen.
     * notifyDataSetChanged reruns getView, so the previously chosen row loses its highlight.
     */
    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row may arrive here, so every text, flag and background below is set on each
        // call and nothing carries over from the row's last position.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_price, parent, false);
        }
        PriceItem item = list.get(position);
        ((TextView) view.findViewById(R.id.tv_days)).setText(item.getDays());
        TextView original = view.findViewById(R.id.tv_original);
        original.setText(item.getOriginalPrice());
        // ORs in the strike-through flag so the original price shows crossed out, and the row's
        // other paint flags are kept.
        original.setPaintFlags(original.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        ((TextView) view.findViewById(R.id.tv_price)).setText(item.getPrice());
        // ListView clears a row's selected state when it lays the row out, so the chosen row also
        // gets the selector's selected drawable as a fixed background.
        Drawable bg = context.getDrawable(R.drawable.price_bg).mutate();
        // getCurrent takes the child drawable the selector shows for state_selected. Unchosen rows
        // keep the whole mutated selector.
        if (position == selected) {
            bg.setState(new int[]{android.R.attr.state_selected});
            bg = bg.getCurrent();
        }
        view.setBackground(bg);
        // Also sets the selected flag, which a ViewGroup passes down to its children's state
        // lists.
        view.setSelected(position == selected);
        return view;
    }
}
