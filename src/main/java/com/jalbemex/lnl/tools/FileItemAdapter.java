/*
 * Builds each row of the file browser from the item_browser layout. The row shows the file name,
 * or ".." for the first entry, and sets the folder and file icons from the item's type.
 */
package com.jalbemex.lnl.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalbemex.babylog.R;

import java.io.File;
import java.util.List;

class FileItemAdapter extends ArrayAdapter<File>
{

    /**
     * Supplies the context used to inflate new rows.
     */
    final FileList flist;

    FileItemAdapter(FileList owner, Context context, int textViewResourceId, List<File> objects) {
        super(context, textViewResourceId, objects);
        this.flist = owner;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View itemView = convertView;
        // Inflates a row only when no recycled view is passed in.
        if (itemView == null)
        {
            LayoutInflater inflater = (LayoutInflater)flist.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = inflater.inflate(R.layout.item_browser, parent, false);
        }

        //Get the file at the given position
        if (position < getCount())
        {
            File current = getItem(position);
            TextView fname = (TextView) itemView.findViewById(R.id.brws_item);

            if (current != null)
            {
            	// Position 0 is the up entry (the parent, or the directory itself at the root), so
            	// it is shown as "..".
            	fname.setText((position == 0) ? ".." : current.getName());
            }
            else
            {
                // A null entry is shown as "?".
                fname.setText("?");
            }

            // The folder icon shows only for a non-null directory.
            itemView.findViewById(R.id.img_folder).setVisibility((current != null) && (current.isDirectory()) ? View.VISIBLE : View.GONE);
            // The file icon shows for regular files.
            itemView.findViewById(R.id.img_esp).setVisibility((current.isFile()) ? View.VISIBLE : View.GONE);
        }

        return itemView;
    }

}
