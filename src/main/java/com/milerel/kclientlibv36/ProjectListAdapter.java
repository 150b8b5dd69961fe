/*
 * Backs a list of projects in which each row shows the name at a position and an icon loaded from
 * the URI string at the same position of iconUris. getItem returns the project name, so callers
 * receive Strings.
 */
package com.milerel.kclientlibv36;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cds.CDS.Milkrun.R;

public class ProjectListAdapter extends ArrayAdapter
{
	private final Context context;
	private final String[] iconUris;
	private final String[] projectNames;

	public ProjectListAdapter(Context context, String[] iconUris,
			String[] projectNames)
	{
		super(context, R.layout.projectlistitem, projectNames);
		this.context = context;
		this.iconUris = iconUris;
		this.projectNames = projectNames;
	}

	/**
	 * Inflates a new row on every call and does not reuse convertView. iconUris must have at least
	 * as many entries as projectNames, and none may be null, because equals is called on each one.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View rowView = inflater
				.inflate(R.layout.projectlistitem, parent, false);
		TextView textView = (TextView) rowView
				.findViewById(R.id.projectNameTextView);
		ImageView imageView = (ImageView) rowView
				.findViewById(R.id.projectIconImageView);

		textView.setText(projectNames[position]);

		// An empty URI string shows the launcher icon instead of loading a URI.
		if (iconUris[position].equals(""))
		{
			imageView.setImageResource(R.drawable.ic_launcher);
		}
		else
		{
			imageView.setImageURI(Uri.parse(iconUris[position]));
		}
		return rowView;
	}

	public String getProjectName(int position)
	{
		return projectNames[position];
	}

	@Override
	public Object getItem(int position)
	{
		return getProjectName(position);
	}
}
