/*
 * Shows country names with their dialing codes in a RecyclerView and passes row taps to one
 * registered listener. Names and codes arrive as two parallel lists matched by index, so row i
 * shows name i and code i. The row count follows the names list alone, so the codes list needs at
 * least as many entries. A tap goes from the row's holder to the adapter's listener field, if one
 * has been set.
 */
package com.evdelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdelor.R;

import java.util.List;

public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.GmailVH>
{

    List<String> Countrycodes;
    List<String> Countryname;

    Context context;
    OnItemClickListener clickListener;

    /**
     * Names come first and codes second, the reverse of the field order. Both lists are kept by
     * reference.
     */
    public CountryCodeAdapter(Context context, List<String> cname, List<String> cids){
        this.context = context;
        this.Countrycodes = cids;
        this.Countryname = cname;
    }

    @NonNull
    @Override
    public CountryCodeAdapter.GmailVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View mView = inflater.inflate(R.layout.m_countrycodefragment, parent, false);
        CountryCodeAdapter.GmailVH viewHolder = new CountryCodeAdapter.GmailVH(mView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CountryCodeAdapter.GmailVH holder, int position) {
        //set whole row items content here.
        holder.txtcountryname.setText(Countryname.get(position));
        // The plus sign is added here, so a code of "91" shows as "+91".
        holder.txtcode.setText("+"+Countrycodes.get(position));
    }

    @Override
    public int getItemCount() {

        // A null names list gives zero rows instead of failing. The codes list is not checked
        // here.
        return Countryname== null ? 0 : Countryname.size();
    }

    public interface OnItemClickListener {//custom interface,same as onclick.
        void onItemClick(View view, int position);
    }

    /**
     * Replaces any earlier listener, since only one is held at a time.
     */
    public void SetOnItemClickListener(final CountryCodeAdapter.OnItemClickListener listener)
    {

        this.clickListener=listener;
    }



    /**
     * This is an inner (non-static) class, so its click handler can read the adapter's
     * clickListener at the moment of the tap.
     */
    public  class GmailVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtcountryname,txtcode;

        public GmailVH(@NonNull View itemView) {
            super(itemView);


            txtcountryname = itemView.findViewById(R.id.txtcountryname);
            txtcode = itemView.findViewById(R.id.txtcode);
            // The holder handles clicks on the whole row and passes on the tapped view and the
            // row's position.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Rows are clickable before SetOnItemClickListener is called.
            if (clickListener != null)
                clickListener.onItemClick(v,getPosition());
        }
    }

}
