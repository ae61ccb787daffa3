/*
 * Binds a list of FareData to fare_rate_row views for a ListView. A row is inflated once, and its
 * two TextViews are cached in a ViewHolder stored as the view's tag. On each call both texts are
 * rewritten from the item at that position, so a recycled row shows the new fare.
 */
package jad.pnr.status.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import jad.pnr.status.BhavikHelper;
import jad.pnr.status.R;
import jad.pnr.status.classes.FareData;

import java.util.ArrayList;

/**
 * Lists one fare per class, shown as "CODE - Class name" and the fare.
 */
public class FareDataAdapter extends BaseAdapter {
    public LayoutInflater mInflater;
    /**
     * The constructor replaces this with the caller's list, which is read in place.
     */
    ArrayList<FareData> array_fares = new ArrayList<FareData>();
    Typeface font_type;
    private Context context;
    FareData fare_data;

    public FareDataAdapter(Context context, int viewResourceId, ArrayList<FareData> arrayData) {
        try {
            this.context = context;
            array_fares = arrayData;
            font_type = Typeface.createFromAsset(context.getAssets(), BhavikHelper.font_path);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return array_fares.size();
    }

    @Override
    public FareData getItem(int position) {
        return array_fares.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            // A row is inflated only when no recycled view is offered; otherwise its cached holder
            // is reused.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.fare_rate_row, null);
                holder.txt_class = (TextView) convertView.findViewById(R.id.fare_row_txt_class);
                holder.txt_fare = (TextView) convertView.findViewById(R.id.fare_row_txt_fare);

                holder.txt_class.setTypeface(font_type);
                holder.txt_fare.setTypeface(font_type, Typeface.BOLD);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            fare_data = getItem(position);

            // For example, class "SL", fullname "Sleeper" and fare " 250 " show as "SL - Sleeper"
            // and "250".
            holder.txt_class.setText(fare_data.train_class.trim() + " - " + fare_data.train_class_fullname.trim());
            holder.txt_fare.setText(fare_data.fare.trim());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public class ViewHolder {
        TextView txt_class;
        TextView txt_fare;
    }
}
