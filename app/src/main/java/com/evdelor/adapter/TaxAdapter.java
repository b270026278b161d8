/*
 * Binds Tax entries to rows showing a capitalized tax name and a whole-number amount. Each holder
 * adjusts the shared row layout once: it colours the name, sets the percentage view's gravity and
 * hides a divider line. The percentage view is styled but never filled during binding. updateData
 * and removeItem change the held list in place and notify the RecyclerView.
 */
package com.evdelor.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelor.R;
import com.evdelor.model.Tax;
import com.evdelor.utility.Utils;

import java.util.ArrayList;

public class TaxAdapter extends RecyclerView.Adapter<TaxAdapter.MyViewHolder> {

    Context context;
    ArrayList<Tax> list;

    /**
     * This is an inner class because its constructor reads the adapter's context to get the name
     * colour.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView taxName;
        TextView taxAmount;
        TextView percentage;
        CheckBox checkBox;
        ImageView deleteTax;

        public MyViewHolder(View view) {
            super(view);
            taxName = view.findViewById(R.id.company_name);
            // Styling set here lasts for every reuse of the holder, because binding never changes
            // it.
            taxName.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            percentage = view.findViewById(R.id.percentage);
            percentage.setGravity(Gravity.BOTTOM | Gravity.CENTER);
            view.findViewById(R.id.line).setVisibility(View.GONE);
            taxAmount = view.findViewById(R.id.tax_amount);
        }
    }

    public TaxAdapter(Context context, final ArrayList<Tax> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tax_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        try {
            final Tax tax = list.get(position);
            holder.taxName.setText(Utils.capitalizeFirstLetter(tax.taxname));
            // Cleared first, so a missing or unreadable amount shows blank, not a recycled one.
            holder.taxAmount.setText("");
            if (tax.taxAmt != null) {
                // A non-numeric amount throws here and lands in the catch, leaving the cleared
                // text in place.
                double num = Double.parseDouble(tax.taxAmt);
                double rounded = Utils.round(num, 0);
                // Shown as a whole number, e.g. "18.00" shows as "18".
                holder.taxAmount.setText("" + String.format("%.0f", rounded));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (!"null".equals(list) && list != null) ? list.size() : 0;
    }

    /**
     * Clears and refills the same list object, so any other holder of that list sees the change.
     * The whole list is then redrawn.
     */
    public void updateData(ArrayList<Tax> updatedList) {
        list.clear();
        list.addAll(updatedList);
        notifyDataSetChanged();
    }

    /**
     * Only the removed position is notified, and the RecyclerView shifts the later rows itself.
     */
    public void removeItem(int position) {
        list.remove(position);
        notifyItemRemoved(position);
    }
}
