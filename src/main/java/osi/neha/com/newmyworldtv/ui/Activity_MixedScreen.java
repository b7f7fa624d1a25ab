package osi.neha.com.newmyworldtv.ui;

/**
 * Mixed screen: shows its "url" extra as ActivityGridScreen does.
 */
public class Activity_MixedScreen extends ActivityGridScreen {
}
