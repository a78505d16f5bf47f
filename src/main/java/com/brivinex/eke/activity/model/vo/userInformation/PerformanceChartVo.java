package com.brivinex.eke.activity.model.vo.userInformation;

import java.io.Serializable;

public class PerformanceChartVo implements Serializable {
}
