package com.ralvifen.tele.utils;

import java.util.ArrayList;
import java.util.List;

public class RoleDataUtil {

    /** A new, changeable list of the role names "A" to "Z". */
    public static List<String> getRoleList() {
        List<String> roles = new ArrayList<>();
        for (char c = 'A'; c <= 'Z'; c++) {
            roles.add(String.valueOf(c));
        }
        return roles;
    }
}
