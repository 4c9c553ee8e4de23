/*
 * Draws the elevation profile of a tour path. setPath turns the path's placemarks into points of
 * cumulative ground distance and altitude, and records the altitude range and total distance.
 * onDraw plots the points on a fixed 5 by 5 grid, with elevation labels on the left and kilometre
 * labels below. All sizes scale with the view width, and setPath requests no redraw.
 */
package hu.miraria.guideathand.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;

import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand.tour_module.model.TourPath;
import hu.miraria.guideathand.tour_module.model.TourPlacemark;

import java.util.ArrayList;
import java.util.List;

public class DiagramView extends View{

	private float totalDistance = 5000;
	private float maxElevation = 0;
	/**
	 * Sentinels so the first point sets both extremes. setPath resets them, so they span the
	 * current path only.
	 */
	private float minElevation = 10000;

	private List<ProfilePoint> points = new ArrayList<ProfilePoint>();
	private Paint gridPaint = new Paint();
	private Paint line;
	
	public DiagramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gridPaint.setColor(Color.WHITE);
		line = new Paint();
		line.setColor(Color.YELLOW);
		line.setStrokeWidth(3);
	}

	public final void setPath(TourPath path) {
		points = new ArrayList<ProfilePoint>();
		maxElevation = -10000;
		minElevation = 10000;
		float distance = 0;
		GAHGeoPoint last = null;
		// Distance is the running sum of geodesic hops between consecutive placemarks in metres,
		// so the first point sits at 0.
		for(TourPlacemark placemark: path.getPlacemarks()) {
			GAHGeoPoint loc = placemark.getCoordinate();
			if(last != null) {
				float[] results = new float[1];
				Location.distanceBetween(last.getLatitude(), last.getLongitude(), 
										 loc.getLatitude(), loc.getLongitude(), 
										 results);
				distance += results[0];
			}
			points.add(new ProfilePoint(this, distance, (float) loc.getAltitude()));
			if(loc.getAltitude() > maxElevation) maxElevation = (float) loc.getAltitude();
			if(loc.getAltitude() < minElevation) minElevation = (float) loc.getAltitude();
			last = loc;
		}
		totalDistance = distance;
	}

	@Override
	protected void onDraw (Canvas canvas){
		// A width-based scale, not display density: a 600 px wide view gives 3, a 180 px left
		// margin and 60 px cells.
		float density = getWidth() / 300f;
		density *= 1.5f;
		float leftOffset = 60 * density;
		
		gridPaint.setTextSize(8 * density);
		
		// Five cells each way, so the plot is a square half the view width across.
		int cellSize = getWidth() / 10;
		float vertLegend = 30 * density;
		
		for(int x = 0; x < 6; ++x) {
			float yy = getHeight() - vertLegend - x * cellSize;
			canvas.drawLine(leftOffset, yy, leftOffset + cellSize * 5, yy, gridPaint);
			float xx = leftOffset + cellSize * x;
			canvas.drawLine(xx, getHeight() - vertLegend, xx, getHeight() - vertLegend - cellSize * 5, gridPaint);
		}
		
		float elevationStep = (maxElevation - minElevation) / 5.0f;
		float distanceStep = totalDistance / 5.0f;
		
		for(int x = 0; x < 6; ++x) {
			float yy = getHeight() - vertLegend - x * cellSize;
			canvas.drawText((float)Math.round((minElevation + x * elevationStep) * 100) / 100 + " m", 10 * density, yy + 5 * density, gridPaint);
			if (x >= 1){
				// Metres to km with two decimals, e.g. 2500 m gives round(250) / 100 = 2.5; odd
				// labels are raised 15 units so neighbours do not overlap.
				canvas.drawText((float)Math.round((x * distanceStep) / 10) / 100 + " km", cellSize * x + leftOffset - 10 * density, getHeight() - (x % 2) * 15 * density, gridPaint);
			}
		}
		int w = cellSize * 5;
		float wd = totalDistance > 0 ? w / totalDistance : 0;
		// Zero total distance or a flat profile gives scale 0 instead of dividing by zero,
		// collapsing that axis onto the grid edge.
		float we = maxElevation > minElevation ? w / (maxElevation - minElevation) : 0;
		float oldX = 0;
		float oldY = -1;
		for(ProfilePoint point: points) {
			// A segment is drawn only from a point above 0 m: the -1 start skips the first point,
			// and a point at or below sea level starts no segment.
			if(oldY > 0) {
				canvas.drawLine(leftOffset + oldX * wd, getHeight() - vertLegend - (oldY - minElevation) * we,
								leftOffset + point.distance * wd, getHeight() - vertLegend - (point.elevation - minElevation) * we,
								line);
			}
			oldX = point.distance;
			oldY = point.elevation;
		}
	}

	/**
	 * One point of the profile: the distance along the path and the elevation there, both in metres.
	 */
	static final class ProfilePoint {
		final DiagramView diagram;
		final float distance;
		final float elevation;

		ProfilePoint(DiagramView diagram, float distance, float elevation) {
			this.diagram = diagram;
			this.distance = distance;
			this.elevation = elevation;
		}
	}
}
