/*
 * Binds Product line items to invoice rows showing name, quantity, rate, total, discount percent
 * and a final amount. Most fields are shown exactly as the Product's strings. Only the final
 * amount is parsed and computed for each row. The list passed to the constructor replaces the
 * empty default and is used directly.
 */
package com.evdelor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelor.R;
import com.evdelor.model.Product;
import com.evdelor.utility.Utils;

import java.util.ArrayList;

public class InvoiceProductAdapter extends RecyclerView.Adapter<InvoiceProductAdapter.MyViewHolder> {
    private ArrayList<Product> productList = new ArrayList<>();
    Context mcontext;

    public InvoiceProductAdapter(Context context, ArrayList<Product> products) {
        this.productList = products;
        mcontext = context;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, quantity, rate, total, productDiscount, amount;

        public MyViewHolder(View view) {
            super(view);

            name = view.findViewById(R.id.productName);
            quantity = view.findViewById(R.id.productQuantity);
            rate = view.findViewById(R.id.productRate);
            total = view.findViewById(R.id.total);

            productDiscount= view.findViewById(R.id.productDiscount);
            amount= view.findViewById(R.id.amount);
        }
    }

    @Override
    public InvoiceProductAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_invoice, parent, false);

        return new InvoiceProductAdapter.MyViewHolder(itemView);
    }

    /**
     * Scales only the alpha channel and keeps red, green and blue. For example, alpha 255 with
     * ratio 0.5 gives round(127.5) = 128.
     */
    public int getColorWithAlpha(int color, float ratio) {
        int alpha = Math.round(Color.alpha(color) * ratio);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        int newColor = Color.argb(alpha, r, g, b);
        return newColor;
    }

    @Override
    public void onBindViewHolder(final InvoiceProductAdapter.MyViewHolder holder, int position) {

        // Read outside the try, so a bad position throws to the caller instead of being caught.
        final Product product = productList.get(position);
        Log.d("Item_data", "" + product);

        try {


            // The plain texts are set before any parsing. If a parse below fails, these still show
            // and only the amount view keeps its old text.
            holder.name.setText(product.name);
            holder.quantity.setText(product.qty);
            holder.rate.setText(product.netRate);
            holder.total.setText(product.netAmt);
            // The percent sign is added here, so "10" shows as "10%".
            holder.productDiscount.setText(product.disPer + "%");
            // Amounts may carry decimals, e.g. "100.50".
            double netAmount = Double.parseDouble(product.netAmt);
            // A missing or unreadable disAmt lands in the catch, leaving the amount view unset.
            double discountAmount = Double.parseDouble(product.disAmt);
            // Shown amount is net minus discount in whole units, e.g. 500 - 50 = 450.
            holder.amount.setText("" + String.format("%.0f", Utils.round(netAmount - discountAmount, 0)));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // There is no null check, so the list must not be null.
        return productList.size();
    }
}
