package com.soldevo.spackle;

public final class R {
	private R() {
		// Forbid instantiation
	}

	public static final class bool {

		private bool() {
			// Forbid instantiation.
		}

		/**
		 * Whether debug logging is enabled.
		 */
		public static final int com_soldevo_log_is_debug = 2130968579;
	}

	public static final class string {

		private string() {
			// Forbid instantiation.
		}

		/**
		 * Log tag for the application.
		 */
		public static final int com_soldevo_log_tag = 2131755068;
	}
}
