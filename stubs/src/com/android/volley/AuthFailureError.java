/*
 * Small replacement for the customised Volley the app was written against, written from the
 * app's callers: the checked error that getHeaders()/getParams() may throw.
 */
package com.android.volley;

public class AuthFailureError extends VolleyError {
}
