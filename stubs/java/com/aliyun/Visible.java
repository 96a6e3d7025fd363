// Stand-in for the Aliyun short video SDK's @Visible (not served): marks SDK classes kept by name.
package com.aliyun;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Visible {
}
