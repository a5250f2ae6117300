// Stand-in for the Google Maps SDK's GoogleMap (the real map is drawn by the Google Play services
// app, absent on a Robolectric device). It keeps what is added until removed or cleared, moves the
// camera at once for moveCamera and animateCamera, answers the visible region from the camera and
// the map view's size in Web Mercator (256 dp tiles, no tilt or bearing) and, on the main looper
// after each camera change, calls the camera-move and camera-idle listeners. Tests act as the user
// through the perform* hooks, which call the listeners the app registered.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    private static final double MAX_LATITUDE = 85.05112878;
    // Size used while the map view is not laid out yet, in pixels.
    private static final int DEFAULT_WIDTH = 1080;
    private static final int DEFAULT_HEIGHT = 1920;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private View view;
    private LatLng target = new LatLng(0, 0);
    private float zoom = MIN_ZOOM;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private boolean cameraChangePosted;
    private int nextId;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();

    private OnCameraIdleListener cameraIdleListener;
    private OnCameraMoveListener cameraMoveListener;
    private OnPolygonClickListener polygonClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;

    GoogleMap(View view) {
        this.view = view;
    }

    void setView(View view) {
        this.view = view;
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public void setOnPolygonClickListener(OnPolygonClickListener listener) {
        polygonClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextId++, options, markers);
        markers.add(marker);
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon("pg" + nextId++, options, polygons);
        polygons.add(polygon);
        return polygon;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline("pl" + nextId++, options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay("to" + nextId++, options, tileOverlays);
        tileOverlays.add(overlay);
        return overlay;
    }

    // Removes markers, shapes and tile overlays; ids keep counting up.
    public void clear() {
        markers.clear();
        polygons.clear();
        polylines.clear();
        tileOverlays.clear();
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom, 0f, 0f);
    }

    public void moveCamera(CameraUpdate update) {
        LatLng newTarget = target;
        double newZoom = zoom;
        if (update.bounds != null) {
            double density = view.getResources().getDisplayMetrics().density;
            double[] size = update.width > 0
                    ? new double[]{update.width / density, update.height / density} : viewSize();
            double padding = update.padding / density;
            double west = update.bounds.southwest.longitude;
            double east = update.bounds.northeast.longitude;
            if (east < west) east += 360.0;
            double top = mercatorY(update.bounds.northeast.latitude);
            double bottom = mercatorY(update.bounds.southwest.latitude);
            // World width in dp at which the bounds just fit the padded box.
            double world = Math.min(Math.max(1, size[0] - 2 * padding) / ((east - west) / 360.0),
                    Math.max(1, size[1] - 2 * padding) / (bottom - top));
            newZoom = Math.log(world / 256.0) / Math.log(2);
            newTarget = new LatLng(latitudeAt((top + bottom) / 2), (west + east) / 2);
        } else {
            if (update.target != null) newTarget = update.target;
            if (!Float.isNaN(update.zoom)) newZoom = update.zoom;
        }
        zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
        target = new LatLng(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, newTarget.latitude)), newTarget.longitude);
        postCameraChange();
    }

    // There is nothing to animate: the camera is where the animation would end.
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    // Changes made before the posted call runs are reported once, as the real map does.
    private void postCameraChange() {
        if (cameraChangePosted) return;
        cameraChangePosted = true;
        handler.post(() -> {
            cameraChangePosted = false;
            if (cameraMoveListener != null) cameraMoveListener.onCameraMove();
            if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
        });
    }

    public Projection getProjection() {
        double[] size = viewSize();
        double world = 256.0 * Math.pow(2, zoom);
        double x = (target.longitude + 180.0) / 360.0;
        double y = mercatorY(target.latitude);
        double halfWidth = Math.min(size[0] / 2 / world, 0.5 - 1e-9);
        double halfHeight = size[1] / 2 / world;
        double left = (x - halfWidth) * 360.0 - 180.0;
        double right = (x + halfWidth) * 360.0 - 180.0;
        double north = latitudeAt(Math.max(0, y - halfHeight));
        double south = latitudeAt(Math.min(1, y + halfHeight));
        LatLng nearLeft = new LatLng(south, left);
        LatLng farRight = new LatLng(north, right);
        return new Projection(new VisibleRegion(nearLeft, new LatLng(south, right),
                new LatLng(north, left), farRight, new LatLngBounds(nearLeft, farRight)));
    }

    // The map view's size in dp, or the default size while it has not been laid out.
    private double[] viewSize() {
        double density = view.getResources().getDisplayMetrics().density;
        int width = view.getWidth(), height = view.getHeight();
        if (width == 0 || height == 0) {
            width = DEFAULT_WIDTH;
            height = DEFAULT_HEIGHT;
        }
        return new double[]{width / density, height / density};
    }

    // Web Mercator y of a latitude, 0 at the top of the world and 1 at the bottom.
    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitudeAt(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }

    // Test hooks (not in the real SDK): what is on the map now, in the order it was added.
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Polygon> getPolygons() {
        return new ArrayList<>(polygons);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public List<TileOverlay> getTileOverlays() {
        return new ArrayList<>(tileOverlays);
    }

    // Test hook: a tap on a polygon, which reaches the listener only if the polygon is on the
    // map, visible and clickable.
    public void performPolygonClick(Polygon polygon) {
        if (polygons.contains(polygon) && polygon.isVisible() && polygon.isClickable()
                && polygonClickListener != null) {
            polygonClickListener.onPolygonClick(polygon);
        }
    }

    // Test hook: a tap on a marker. Unless the listener returns true, the default follows: the
    // info window opens and the camera moves to the marker.
    public void performMarkerClick(Marker marker) {
        if (!markers.contains(marker) || !marker.isVisible()) return;
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) return;
        marker.showInfoWindow();
        animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
    }

    // Test hook: a long press on a draggable marker and a drag to the given position.
    public void performMarkerDrag(Marker marker, LatLng to) {
        if (!markers.contains(marker) || !marker.isVisible() || !marker.isDraggable()) return;
        if (markerDragListener != null) markerDragListener.onMarkerDragStart(marker);
        marker.setPosition(to);
        if (markerDragListener != null) {
            markerDragListener.onMarkerDrag(marker);
            markerDragListener.onMarkerDragEnd(marker);
        }
    }
}
