package com.branoro.web.impl;

import com.branoro.web.ICourse;

/**
 * Course binder of the pool; ICourse declares no calls yet.
 */
public class ICourseImpl extends ICourse.Stub {
}
