package com.evrolio.zwlapp;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.evrolio.zwlapp.permission.JPUSH_MESSAGE";
  }
}
