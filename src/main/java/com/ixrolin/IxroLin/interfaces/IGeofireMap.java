/*
 * Callback contract for map updates: the next station ahead, a station being stopped at, and a map
 * of marker statuses keyed by Integer.
 */
package com.ixrolin.IxroLin.interfaces;

import com.ixrolin.IxroLin.helper.StationStatus;
import com.ixrolin.IxroLin.models.StationByTrain;

import java.util.HashMap;

public interface IGeofireMap {
    void nextStationUpdate(StationByTrain stationByTrain);

    void stoppingAt(StationByTrain stationByTrain);

    void updateStationMarkers(HashMap<Integer, StationStatus> stationStatuses);
}
