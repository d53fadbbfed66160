package com.dranotix.tickets.eventlist;

import android.os.Parcel;
import android.os.Parcelable;

/** The event list's model; EventInfo is the event a screen is opened for (extra "selected_event"). */
public class TmxEventListModel {
    public static class EventInfo implements Parcelable {
        /** The country of the event's venue, e.g. "US" or "CA". */
        public String mCountry;

        public EventInfo(String country) {
            mCountry = country;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write and read must keep the same field order, so add any new field to both.
            dest.writeString(mCountry);
        }

        public static final Creator<EventInfo> CREATOR = new Creator<EventInfo>() {
            @Override
            public EventInfo createFromParcel(Parcel in) {
                // A null country survives the round trip.
                return new EventInfo(in.readString());
            }

            @Override
            public EventInfo[] newArray(int size) {
                return new EventInfo[size];
            }
        };
    }
}
