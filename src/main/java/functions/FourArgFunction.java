/*
 * Function type taking four Object arguments and returning an Object.
 */
package functions;

import base.FunctionBase;

public interface FourArgFunction extends FunctionBase {
   Object invoke(Object arg1, Object arg2, Object arg3, Object arg4);
}
