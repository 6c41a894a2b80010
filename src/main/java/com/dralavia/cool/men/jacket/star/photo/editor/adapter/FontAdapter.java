/*
 * Lists font asset paths in a RecyclerView, draws each row's TextView in its own typeface, and
 * applies the tapped font to the editor's text input. Each bind loads the typeface from the app's
 * assets by path, then gives the row holder a fresh click listener. The holder forwards clicks
 * with its current adapter position; the listener stores that position in Global as the state
 * index, then reloads the font onto EditImageActivity.textInput. The context passed in must be a
 * Global, because bindFont casts it on every bind.
 */
package com.dralavia.cool.men.jacket.star.photo.editor.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralavia.cool.men.jacket.star.photo.editor.Custom.Global;
import com.dralavia.cool.men.jacket.star.photo.editor.EditImageActivity;
import com.dralavia.cool.men.jacket.star.photo.editor.R;

public class FontAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * Font paths relative to the assets folder, one per row; the array length is the item count.
     */
    private final String[] fontPaths;
    private Global global;

    public FontAdapter(String fontPaths[], Context context) {
        this.fontPaths = fontPaths;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return fontPaths.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createFontViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHholder, int pos) {
        bindFont((FontViewHolder) viewHholder, pos);
    }

    public void bindFont(FontViewHolder fontViewholder, final int pos) {

        global = (Global) context;
        // The typeface is created from assets on every bind, so a recycled row is restyled for its
        // new position.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), this.fontPaths[pos]);
        fontViewholder.fontNameView.setTypeface(typeface);

        fontViewholder.setListener(new OnItemClickListener() {
            // This pos shadows the bound pos: it is the holder's adapter position at click time,
            // so the font applied follows the row where it now sits.
            @Override
            public void onItemClick(View v, int pos, boolean isLongPress) {
                global.setStateIndex(pos);
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontPaths[pos]);
                EditImageActivity.textInput.setTypeface(typeface);
                Log.e("Text Font", "Position - " + global.getStateIndex());
            }
        });
    }

    public FontViewHolder createFontViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.graphics_row_font,
                parent, false);

        return new FontViewHolder(itemView);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int pos, boolean isLongPress);
    }

    public class FontViewHolder extends
            RecyclerView.ViewHolder implements
            View.OnClickListener
    {

        protected TextView fontNameView;
        private OnItemClickListener listener;


        public FontViewHolder(View itemView)
        {
            super(itemView);

            fontNameView = (TextView) itemView.findViewById(R.id.tv_fontStyle);
            // The whole row is clickable, and onClick relays to the listener set in bindFont, so a
            // holder has to be bound before it can handle a click.
            itemView.setOnClickListener(this);
        }


        //Set the listener.
        public void setListener(OnItemClickListener listener)
        {
            this.listener = listener;
        }


        @Override
        public void onClick(View v)
        {
            // isLongPress is always false here because only plain clicks are registered on the
            // row.
            listener.onItemClick(v, getAdapterPosition(), false);
        }

    }
}
