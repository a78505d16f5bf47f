package com.brivinex.eke.activity.model.vo.userInformation;

import java.io.Serializable;

/**
 * A point of the performance chart.
 */
public class PerformanceChartVo implements Serializable {
}
