/*
 * Feeds a ListView one row per passenger from a list handed in by the caller, drawing each row
 * from passenger_list_row in the app's asset font. The constructor loads the font and the inflater
 * once. getView either builds a row and caches its four TextViews in a ViewHolder kept as the view
 * tag, or reuses a recycled row's holder, then writes the passenger at that position into it. The
 * constructor and getView each run inside a try, so an exception there is printed and the row is
 * returned as it stands.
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
import jad.pnr.status.classes.PNRPassengersData;

import java.util.ArrayList;

/**
 * Lists the passengers of a PNR: number, booking status, current status and coach position, in
 * the order of the header columns on the PNR detail screen.
 */
public class PNRDataAdapter extends BaseAdapter {
    public LayoutInflater mInflater;
    /**
     * The constructor replaces this with the caller's own list rather than a copy, so later
     * changes to that list show up in getCount and getView.
     */
    ArrayList<PNRPassengersData> array_passengers = new ArrayList<PNRPassengersData>();
    Typeface font_type;
    private Context context;
    /**
     * Last passenger bound by getView; it is shared across calls and overwritten for every row.
     */
    PNRPassengersData passenger_data;

    public PNRDataAdapter(Context context, int viewResourceId, ArrayList<PNRPassengersData> arrayData) {
        try {
            this.context = context;
            array_passengers = arrayData;
            font_type = Typeface.createFromAsset(context.getAssets(), BhavikHelper.font_path);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return array_passengers.size();
    }

    @Override
    public PNRPassengersData getItem(int position) {
        return array_passengers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the list order rather than the passenger.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.passenger_list_row, null);
                holder.txt_no = (TextView) convertView.findViewById(R.id.passenger_row_txt_no);
                holder.txt_booking_status = (TextView) convertView.findViewById(R.id.passenger_row_txt_bookingstatus);
                holder.txt_current_status = (TextView) convertView.findViewById(R.id.passenger_row_txt_currentstatus);
                holder.txt_coach_position = (TextView) convertView.findViewById(R.id.passenger_row_txt_coachposition);

                // The font is applied only when a row is first built; a recycled row keeps the one
                // it already has.
                holder.txt_no.setTypeface(font_type);
                holder.txt_booking_status.setTypeface(font_type);
                holder.txt_current_status.setTypeface(font_type);
                holder.txt_coach_position.setTypeface(font_type);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            passenger_data = getItem(position);

            holder.txt_no.setText(String.valueOf(passenger_data.no));
            holder.txt_booking_status.setText(passenger_data.booking_status.trim());
            holder.txt_current_status.setText(passenger_data.current_status.trim());
            holder.txt_coach_position.setText(String.valueOf(passenger_data.coach_position));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public class ViewHolder {
        TextView txt_no;
        TextView txt_booking_status;
        TextView txt_current_status;
        TextView txt_coach_position;
    }
}
