package com.fennefen.manager.wigdet.pickerview.data;

/**
 * Which wheels a date picker shows.
 */
public enum Type {
    ALL, YEAR_MONTH_DAY, YEAR_MONTH, MONTH_DAY_HOUR_MIN, HOURS_MINS
}
