/*
 * Binds a list of string maps to recycled rows of the list_item layout. Each map supplies text for
 * the row's fields by key, while its sender and read flag choose the row's background and envelope
 * icon. A row tap goes to an optional ItemClickListener with the adapter position, and getItem
 * turns a position back into that row's "id" value. The list is held by reference, not copied, so
 * the owner must call the adapter's notify methods after changing it.
 */
package com.sylavik.angelguimera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {

    private ArrayList<HashMap<String, String>> mData;
    private LayoutInflater mInflater;
    /**
     * May be null; taps are ignored until setClickListener is called.
     */
    private ItemClickListener mClickListener;

    // data is passed into the constructor
    MyRecyclerViewAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself.
        View view = mInflater.inflate(R.layout.list_item, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String desc = mData.get(position).get("desc");
        holder.desc.setText(desc);

        String data = mData.get(position).get("data");
        holder.data.setText(data);

        String _id = mData.get(position).get("id");
        holder.com_PK.setText(_id);

        // When "img" is present it shows the address and the attachment label; when absent it
        // clears both, since a recycled row still holds text from its earlier binding.
        String img = mData.get(position).get("img");
        if(img!=null)
        {
            holder.url_img.setText(img);
            holder.txt_imatgeadjunta.setText(R.string.imatge_adjunta);
        }
        else
        {
            holder.url_img.setText("");
            holder.txt_imatgeadjunta.setText("");
        }

        String llegit = mData.get(position).get("llegit");
        holder.llegit.setText(llegit);

        String remitent = mData.get(position).get("remitent");
        holder.remitent.setText(remitent);

        String demanaresposta = mData.get(position).get("demanaresposta");
        holder.demanaresposta.setText(demanaresposta);

        String resposta = mData.get(position).get("resposta");
        holder.resposta.setText(resposta);

        // remitent must be non-null for every row, and llegit too when remitent is non-empty.
        // Example: remitent "X" with llegit "1" gives the customshape2 background and the
        // ico_sobre_on icon; remitent "" clears both.
        if(!remitent.isEmpty())
        {
            holder.pastilla.setBackgroundResource(R.drawable.customshape2);

            if(llegit.equals("1"))
            {
                holder.sobre.setImageResource(R.drawable.ico_sobre_on);
            }
            else
            {
                holder.sobre.setImageResource(R.drawable.ico_sobre);
            }
        }
        else
        {
            // Resource id 0 removes the background, undoing a previous binding of a recycled row.
            holder.pastilla.setBackgroundResource(0);
            holder.sobre.setImageDrawable(null);
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView data;
        TextView desc;
        TextView com_PK;
        TextView llegit;
        TextView txt_imatgeadjunta;
        TextView url_img;
        ImageView sobre;
        LinearLayout pastilla;
        TextView remitent;
        TextView demanaresposta;
        TextView resposta;

        /**
         * Looks up each view once per holder so binding never searches the view tree, and
         * registers the holder as its row's click listener.
         */
        ViewHolder(View itemView) {
            super(itemView);
            data = itemView.findViewById(R.id.data);
            desc = itemView.findViewById(R.id.descripcio);
            com_PK = itemView.findViewById(R.id.com_PK);
            llegit = itemView.findViewById(R.id.llegit);
            txt_imatgeadjunta =itemView.findViewById(R.id.txt_imatgeadjunta);
            url_img = itemView.findViewById(R.id.url_img);
            sobre = itemView.findViewById(R.id.imatge_sobre);
            pastilla = itemView.findViewById(R.id.pastilla);
            remitent = itemView.findViewById(R.id.remitent);
            demanaresposta = itemView.findViewById(R.id.demanaresposta);
            resposta =itemView.findViewById(R.id.resposta);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns NO_POSITION (-1) while the row is being removed, and that
            // value is passed on unchanged.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // convenience method for getting data at click position
    String getItem(int id) {
        // The argument is a list position, not an id; the result is that row's "id" value.
        return mData.get(id).get("id");
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
