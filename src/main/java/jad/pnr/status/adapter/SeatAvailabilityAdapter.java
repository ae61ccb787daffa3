/*
 * Feeds a ListView one row per availability entry, binding its date and status into the two
 * TextViews of seat_availability_row in the asset font. Rows are built once and cached with a
 * ViewHolder in the view tag; recycled rows reuse that holder and only get new text. The list
 * passed to the constructor is used as it is, and any exception while binding is printed and the
 * row returned unchanged.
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
import jad.pnr.status.classes.SeatAvailabilityData;

import java.util.ArrayList;

/**
 * Lists the seat availability one row per date: the date and its status.
 */
public class SeatAvailabilityAdapter extends BaseAdapter {
    public LayoutInflater mInflater;
    ArrayList<SeatAvailabilityData> array_availability = new ArrayList<SeatAvailabilityData>();
    Typeface font_type;
    private Context context;
    /**
     * Last entry bound by getView; it is overwritten on each row.
     */
    SeatAvailabilityData availability_data;

    public SeatAvailabilityAdapter(Context context, int viewResourceId, ArrayList<SeatAvailabilityData> arrayData) {
        try {
            this.context = context;
            array_availability = arrayData;
            font_type = Typeface.createFromAsset(context.getAssets(), BhavikHelper.font_path);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return array_availability.size();
    }

    @Override
    public SeatAvailabilityData getItem(int position) {
        return array_availability.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.seat_availability_row, null);
                holder.txt_date = (TextView) convertView.findViewById(R.id.seat_availability_row_txt_date);
                holder.txt_status = (TextView) convertView.findViewById(R.id.seat_availability_row_txt_status);

                holder.txt_date.setTypeface(font_type);
                holder.txt_status.setTypeface(font_type);

                // The holder travels with the view as its tag, which is what lets the else branch
                // below find the TextViews without another lookup.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            availability_data = getItem(position);

            // Both values are trimmed, so leading or trailing spaces in the data never reach the
            // screen.
            holder.txt_date.setText(availability_data.date.trim());
            holder.txt_status.setText(availability_data.status.trim());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public class ViewHolder {
        TextView txt_date;
        TextView txt_status;
    }
}
