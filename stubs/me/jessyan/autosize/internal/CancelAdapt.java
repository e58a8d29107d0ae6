package me.jessyan.autosize.internal;

/** Stand-in for AutoSize's CancelAdapt: marks an activity that is not rescaled. */
public interface CancelAdapt {
}
