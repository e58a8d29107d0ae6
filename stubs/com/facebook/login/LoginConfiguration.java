package com.facebook.login;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Stand-in for Facebook's LoginConfiguration: the permissions asked for. */
public class LoginConfiguration {
    final List<String> permissions;

    public LoginConfiguration(Collection<String> permissions) {
        this.permissions = new ArrayList<>(permissions);
    }
}
