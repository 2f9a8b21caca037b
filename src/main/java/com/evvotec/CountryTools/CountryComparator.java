package com.evvotec.CountryTools;

import java.util.Comparator;

public class CountryComparator implements Comparator<CountrySortModel> {

    @Override
    public int compare(CountrySortModel source, CountrySortModel object) {
        // Entries with equal sortLetters compare as equal. Otherwise an "@" entry goes before the
        // other entry, and a "#" entry goes after it. Everything else compares by sortLetters string order.
        if (source.sortLetters.equals(object.sortLetters)) {
            return 0;
        }
        if (source.sortLetters.equals("@")
                || object.sortLetters.equals("#")) {
            return -1;

        } else if (source.sortLetters.equals("#")
                || object.sortLetters.equals("@")) {
            return 1;

        } else {
            return source.sortLetters.compareTo(object.sortLetters);

        }
    }

}
