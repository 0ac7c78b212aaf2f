/*
 * Function type taking three Object arguments and returning an Object.
 */
package functions;

import base.FunctionBase;

public interface ThreeArgFunction extends FunctionBase {
   Object invoke(Object arg1, Object arg2, Object arg3);
}
