package osi.neha.com.newmyworldtv.ui;

/**
 * Series grid: shows its "url" extra as ActivityGridScreen does.
 */
public class ActivityGridScreenseries extends ActivityGridScreen {
}
