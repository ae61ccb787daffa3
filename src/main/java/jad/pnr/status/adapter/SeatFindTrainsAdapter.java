/*
 * Feeds the seat-availability search's train list from the caller's list of trains, one row each
 * from trains_between_stations_seat_availability_row. A new row caches its five text fields and
 * seven day slots in a ViewHolder stored as the view tag, and recycled rows reuse it. For each
 * position, getView writes the train line and times, then walks the seven day slots against the
 * train's day list and builds the class line from the classes flagged available. Because rows are
 * recycled, every slot's visibility and the class text are rewritten on each call rather than only
 * when data is present.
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
import jad.pnr.status.classes.SeatFindTrainClassesData;
import jad.pnr.status.classes.SeatFindTrainDaysData;
import jad.pnr.status.classes.SeatFindTrainsData;

import java.util.ArrayList;

/**
 * The seat-availability search's train list, bound like FindTrainsAdapter. Rows hold no clickable
 * views, so a tap reaches the ListView's own item click, which opens the seat availability screen.
 */
public class SeatFindTrainsAdapter extends BaseAdapter {
    public LayoutInflater mInflater;
    ArrayList<SeatFindTrainsData> array_trains = new ArrayList<SeatFindTrainsData>();
    Typeface font_type;
    private Context context;
    /**
     * Last train bound by getView, shared across calls.
     */
    SeatFindTrainsData trains_data;

    public SeatFindTrainsAdapter(Context context, int viewResourceId, ArrayList<SeatFindTrainsData> arrayData) {
        try {
            this.context = context;
            array_trains = arrayData;
            font_type = Typeface.createFromAsset(context.getAssets(), BhavikHelper.font_path);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return array_trains.size();
    }

    @Override
    public SeatFindTrainsData getItem(int position) {
        return array_trains.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not train numbers.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.trains_between_stations_seat_availability_row, null);
                holder.txt_train = (TextView) convertView.findViewById(R.id.trains_row_txt_train);
                holder.txt_departure = (TextView) convertView.findViewById(R.id.trains_row_txt_departure);
                holder.txt_arrival = (TextView) convertView.findViewById(R.id.trains_row_txt_arrival);
                holder.txt_travel_time = (TextView) convertView.findViewById(R.id.trains_row_txt_traveltime);
                holder.txt_classes = (TextView) convertView.findViewById(R.id.trains_row_txt_classes);
                // Seven fixed slots; the day loop below fills them by index, 0 to 6, in this
                // order.
                holder.txt_days = new TextView[] {
                        (TextView) convertView.findViewById(R.id.trains_row_txt_day1),
                        (TextView) convertView.findViewById(R.id.trains_row_txt_day2),
                        (TextView) convertView.findViewById(R.id.trains_row_txt_day3),
                        (TextView) convertView.findViewById(R.id.trains_row_txt_day4),
                        (TextView) convertView.findViewById(R.id.trains_row_txt_day5),
                        (TextView) convertView.findViewById(R.id.trains_row_txt_day6),
                        (TextView) convertView.findViewById(R.id.trains_row_txt_day7) };

                // Only the train line is bold; the rest use the plain font.
                holder.txt_train.setTypeface(font_type, Typeface.BOLD);
                holder.txt_departure.setTypeface(font_type);
                holder.txt_arrival.setTypeface(font_type);
                holder.txt_travel_time.setTypeface(font_type);
                holder.txt_classes.setTypeface(font_type);
                for (TextView txt_day : holder.txt_days)
                    txt_day.setTypeface(font_type);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            trains_data = getItem(position);

            // Gives, for example, "12345 - Express" from the number and the name, each trimmed
            // first.
            holder.txt_train.setText(trains_data.train_num.trim() + " - " + trains_data.train_name.trim());
            holder.txt_departure.setText(trains_data.train_src_departure_time.trim());
            holder.txt_arrival.setText(trains_data.train_dest_arrival_time.trim());
            holder.txt_travel_time.setText(trains_data.train_travel_time.trim());

            // The day and class lists stay null when the answer held none.
            ArrayList<SeatFindTrainDaysData> array_days = trains_data.getTrainDaysData();
            // Slot i shows day i of the list when there is one and is hidden otherwise, so with
            // five days, slots 5 and 6 are GONE. Setting visibility on both branches matters
            // because a recycled row may carry a visible slot from a longer list.
            for (int i = 0; i < holder.txt_days.length; i++) {
                if (array_days != null && i < array_days.size()) {
                    holder.txt_days[i].setVisibility(View.VISIBLE);
                    holder.txt_days[i].setText(array_days.get(i).train_day_code);
                    // Only an exact "Y" marks a running day; any other value, including "y", gets
                    // the off background.
                    if (array_days.get(i).train_runs.equals("Y"))
                        holder.txt_days[i].setBackgroundResource(R.drawable.days_on_background);
                    else
                        holder.txt_days[i].setBackgroundResource(R.drawable.days_off_background);
                } else {
                    holder.txt_days[i].setVisibility(View.GONE);
                }
            }

            // Only the classes the train has are listed, e.g. "1A 2A SL".
            StringBuilder classes = new StringBuilder();
            ArrayList<SeatFindTrainClassesData> array_classes = trains_data.getTrainClassesData();
            if (array_classes != null) {
                for (SeatFindTrainClassesData classes_data : array_classes) {
                    // Only classes flagged exactly "Y" are kept; each is followed by a space,
                    // which the trim below removes from the end.
                    if (classes_data.available.equals("Y"))
                        classes.append(classes_data.class_code).append(" ");
                }
            }
            // This is set even when empty, so a recycled row never keeps an earlier train's
            // classes; a train with no available class gets an empty line.
            holder.txt_classes.setText(classes.toString().trim());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public class ViewHolder {
        TextView txt_train;
        TextView txt_departure;
        TextView txt_arrival;
        TextView txt_travel_time;
        TextView txt_classes;
        TextView[] txt_days;
    }
}
