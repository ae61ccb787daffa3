/*
 * Feeds a ListView one row per route stop from the caller's list, using route_list_row and the
 * asset font. A new row caches its seven TextViews in a ViewHolder kept as the view tag. Each call
 * to getView rebinds all seven fields of the stop at that position, so a recycled row never keeps
 * an earlier stop's values. Text fields are trimmed, and the numeric ones are turned into text
 * with String.valueOf. Any exception while building or binding is printed and the view is returned
 * as it stands.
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
import jad.pnr.status.classes.TrainRoutesData;

import java.util.ArrayList;

/**
 * Lists the stops of a train's route: stop number, "code - name", scheduled arrival and
 * departure, halt in minutes, distance in km and the day of the journey.
 */
public class TrainRouteAdapter extends BaseAdapter {
    public LayoutInflater mInflater;
    ArrayList<TrainRoutesData> array_routes = new ArrayList<TrainRoutesData>();
    Typeface font_type;
    private Context context;
    /**
     * Last stop bound by getView; it is overwritten on each row.
     */
    TrainRoutesData route_data;

    public TrainRouteAdapter(Context context, int viewResourceId, ArrayList<TrainRoutesData> arrayData) {
        try {
            this.context = context;
            // The caller's list itself is kept, so later changes to it reach getCount and getView.
            array_routes = arrayData;
            font_type = Typeface.createFromAsset(context.getAssets(), BhavikHelper.font_path);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return array_routes.size();
    }

    @Override
    public TrainRoutesData getItem(int position) {
        return array_routes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.route_list_row, null);
                holder.txt_no = (TextView) convertView.findViewById(R.id.route_row_txt_no);
                holder.txt_station = (TextView) convertView.findViewById(R.id.route_row_txt_station);
                holder.txt_arrival = (TextView) convertView.findViewById(R.id.route_row_txt_arrival);
                holder.txt_departure = (TextView) convertView.findViewById(R.id.route_row_txt_departure);
                holder.txt_halt = (TextView) convertView.findViewById(R.id.route_row_txt_halt);
                holder.txt_distance = (TextView) convertView.findViewById(R.id.route_row_txt_distance);
                holder.txt_day = (TextView) convertView.findViewById(R.id.route_row_txt_day);

                // The stop number and station line are bold; the other five fields use the plain
                // font.
                holder.txt_no.setTypeface(font_type, Typeface.BOLD);
                holder.txt_station.setTypeface(font_type, Typeface.BOLD);
                holder.txt_arrival.setTypeface(font_type);
                holder.txt_departure.setTypeface(font_type);
                holder.txt_halt.setTypeface(font_type);
                holder.txt_distance.setTypeface(font_type);
                holder.txt_day.setTypeface(font_type);

                // Storing the holder as the tag is what the else branch relies on to reuse the
                // cached TextViews.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            route_data = getItem(position);

            holder.txt_no.setText(String.valueOf(route_data.no));
            // Joins code and name as "CODE - Name", each trimmed first.
            holder.txt_station.setText(route_data.station_code.trim() + " - " + route_data.station_name.trim());
            holder.txt_arrival.setText(route_data.train_schedule_arrival_time.trim());
            holder.txt_departure.setText(route_data.train_schedule_departure_time.trim());
            // Halt, distance and day are printed as their raw values with no unit added; a halt of
            // 2 shows as "2".
            holder.txt_halt.setText(String.valueOf(route_data.halt));
            holder.txt_distance.setText(String.valueOf(route_data.distance));
            holder.txt_day.setText(String.valueOf(route_data.day));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public class ViewHolder {
        TextView txt_no;
        TextView txt_station;
        TextView txt_arrival;
        TextView txt_departure;
        TextView txt_halt;
        TextView txt_distance;
        TextView txt_day;
    }
}
