/*
 * Function type taking six Object arguments and returning an Object.
 */
package functions;

import base.FunctionBase;

public interface SixArgFunction extends FunctionBase {
   Object invoke(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6);
}
