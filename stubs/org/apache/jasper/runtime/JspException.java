/*
 * Stand-in for org.apache.jasper.runtime.JspException, a class of the old Jasper runtime that
 * generated these pages. No served package holds it any more; it is the JSP API's JspException.
 */
package org.apache.jasper.runtime;

public class JspException extends javax.servlet.jsp.JspException {
}
